package io.github.meltato.yams.config;

/**
 * Server config, as read from config.json.
 */
public class Config {
    /**
     * Stays null when config.json has no http entry, so getHTTP can return null.
     */
    private HTTP http;

    public HTTP getHTTP() {
        return http;
    }

    /**
     * HTTP connector settings; a null host binds all interfaces.
     */
    public static class HTTP {
        private int port;

        private String host;

        public int getPort() {
            return port;
        }

        public String getHost() {
            return host;
        }
    }
}

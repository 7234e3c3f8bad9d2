package io.github.meltato.yams.server;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import io.github.meltato.yams.config.ConfigModule;
import io.github.meltato.yams.config.IReadConfigFile;
import io.github.meltato.yams.server.filters.cors.CORSFilter;
import io.github.meltato.yams.server.filters.gzip.GZIPFilter;

import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.guice.GuiceResteasyBootstrapServletContextListener;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;

/**
 * Running server with Guice configure setups.
 */
public class Application {

    private static final Server server = new Server();

    private static Injector globalInjector;

    /**
     * Created at class load, before any constructor runs; it reads only ConfigModule, so port and
     * host never come from the module passed in.
     */
    private static Injector internalInjector = Guice.createInjector(new ConfigModule());

    private static IReadConfigFile config = internalInjector.getInstance(IReadConfigFile.class);

    /**
     * Construct with guice Module.
     * @param module is guice Module
     */
    public Application(Module module) {
        checkConfigs(module);
        // Static field, so a second Application replaces the injector used by every instance.
        globalInjector = Guice.createInjector(module);
    }

    // Throws unless the module directly extends ServerModule.
    private void checkConfigs(Module module) {
        // Only a direct subclass passes; a module two levels below ServerModule, or ServerModule
        // itself, is refused with an IllegalArgumentException.
        if (! module.getClass().getSuperclass().equals(ServerModule.class)) {
            throw new IllegalArgumentException("Module must directly extend ServerModule: " + module.getClass().getName());
        }
    }

    /**
     * Start the server with the application resources and wait until it stops.
     * @param args unused
     * @throws Exception if wrong start server
     */
    public static void main(String[] args) throws Exception {
        new Application(new Resources()).run(true);
    }

    /**
     * Function to run server.
     * @param join if set, block the calling thread until the server stops
     * @throws Exception if wrong start server
     */
    public void run(boolean join) throws Exception {
        // Both calls only walk the bindings and discard the result; they do not change what run
        // starts.
        globalInjector.getAllBindings();
        globalInjector.createChildInjector().getAllBindings();
        addConnector(config.getConfig().getHTTP().getPort(), config.getConfig().getHTTP().getHost());
        // Runs after addConnector so the new connector's HTTP factory exists to be changed; a
        // connector added later would still send the version.
        disableSendServerVersion();
        addRESTHandler();
        startServer(join);
    }

    /**
     * Stop server.
     * @throws Exception if error with stop server
     */
    public void stop() throws Exception {
        // The server is static and shared, so stopping one instance stops the one started by any
        // other.
        server.stop();
    }

    /**
     * Add connector with some port.
     * @param port is port
     * @param host is host to bind, or null for all
     */
    private static void addConnector(int port, String host) {
        ServerConnector connector = new ServerConnector(server);
        if (host != null) {
            connector.setHost(host);
        }
        connector.setPort(port);
        server.addConnector(connector);

        disableSendServerVersion();
    }

    /**
     * Hide server version in responses.
     */
    private static void disableSendServerVersion() {
        for (Connector connector : server.getConnectors()) {
            for (ConnectionFactory connectionFactory : connector.getConnectionFactories()) {
                if (connectionFactory instanceof HttpConnectionFactory) {
                    ((HttpConnectionFactory) connectionFactory).getHttpConfiguration().setSendServerVersion(false);
                }
            }
        }
    }

    private static void addRESTHandler() {
        // Sessions enabled, security off; every filter and servlet below is relative to this
        // context path.
        ServletContextHandler sch = new ServletContextHandler(server, "/rs/*", true, false);

        // The RESTEasy bootstrap listener comes from the module's injector, so resources bound
        // there are what the dispatcher serves.
        sch.addEventListener(globalInjector.getInstance(GuiceResteasyBootstrapServletContextListener.class));

        ServletHolder sh = new ServletHolder(HttpServletDispatcher.class);

        sch.addServlet(sh, "/*");

        // Filters run in the order added: gzip first, then CORS.
        sch.addFilter(GZIPFilter.class, "/*", null);

        sch.addFilter(CORSFilter.class, "/*", null);

        // Replaces any earlier handler, so calling run twice leaves only the latest context.
        server.setHandler(sch);
    }

    private static void startServer(boolean join) throws Exception {
        // Blocks only when join is true; otherwise returns once the server is started.
        server.start();
        if (join) {
            server.join();
        }
    }
}

package io.github.meltato.yams.config;

/**
 * Gives the server config.
 */
public interface IReadConfigFile {
    /**
     * ReadConfigFile returns the object parsed at construction, never a fresh read.
     */
    Config getConfig();
}

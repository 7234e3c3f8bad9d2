/*
 * Parses config.json from the working directory with Jackson at construction, then returns that
 * same Config on each call.
 */
package io.github.meltato.yams.config.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.github.meltato.yams.config.Config;
import io.github.meltato.yams.config.IReadConfigFile;

import java.io.File;
import java.io.IOException;

/**
 * Reads config.json from the working directory once.
 */
public class ReadConfigFile implements IReadConfigFile {
    private final Config config;

    public ReadConfigFile() throws IOException {
        // A missing or malformed file throws IOException here, so no instance exists without a
        // config.
        config = new ObjectMapper().readValue(new File("config.json"), Config.class);
    }

    @Override
    public Config getConfig() {
        return config;
    }
}

/*
 * Guice module that makes any injection of IReadConfigFile receive a ReadConfigFile, which loads
 * config.json.
 */
package io.github.meltato.yams.config;

import com.google.inject.AbstractModule;

import io.github.meltato.yams.config.impl.ReadConfigFile;

/**
 * Binds the config file reader.
 */
public class ConfigModule extends AbstractModule {
    @Override
    protected void configure() {
        bind(IReadConfigFile.class).to(ReadConfigFile.class);
    }
}

package io.github.meltato.yams.server;

import com.google.inject.AbstractModule;

/**
 * Base Guice module that application modules extend.
 */
public class ServerModule extends AbstractModule {
}

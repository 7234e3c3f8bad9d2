/*
 * Guice module adding the two resource classes as singletons on top of whatever ServerModule's own
 * configure binds.
 */
package io.github.meltato.yams.server;

import io.github.meltato.yams.server.resources.PathResource;
import io.github.meltato.yams.server.resources.RootResources;

import javax.inject.Singleton;

/**
 * Application resources.
 */
public class Resources extends ServerModule {
    @Override
    protected void configure() {
        super.configure();

        // One shared instance then serves every request.
        bind(RootResources.class).in(Singleton.class);
        bind(PathResource.class).in(Singleton.class);

    }
}

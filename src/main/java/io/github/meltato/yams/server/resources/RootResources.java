/*
 * Answers a GET on /resources with status 200 and a fixed text body.
 */
package io.github.meltato.yams.server.resources;

import com.google.inject.Singleton;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.core.Response;

@Path("/resources")
@Singleton
public class RootResources {
    @GET
    public Response root() {
        return Response.ok("Hello2").build();
    }
}

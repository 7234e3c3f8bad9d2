/*
 * JAX-RS singleton that answers GET on /resources/{path} with 200 and the captured segment as
 * body, so /resources/abc returns abc.
 */
package io.github.meltato.yams.server.resources;

import com.google.inject.Singleton;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Response;

/**
 * Echoes the path segment, for example /rs/resources/abc.
 */
@Path("/resources/{path}")
@Singleton
public class PathResource {
    @GET
    public Response path(@PathParam("path") String path) {
        return Response.ok(path).build();
    }
}

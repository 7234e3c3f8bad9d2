package io.github.meltato.yams.server.filters.cors;

import org.eclipse.jetty.servlets.CrossOriginFilter;

/**
 * Answers CORS with Jetty's defaults: any origin; GET, POST, HEAD.
 */
public class CORSFilter extends CrossOriginFilter {
}

/*
 * Compresses response bodies for requests whose Accept-Encoding header contains gzip; other
 * requests pass through unchanged. On the gzip path, the container's output stream is wrapped in a
 * GZIPOutputStream, and the chain receives a response wrapper whose stream and writer both feed
 * that compressor. After the chain returns, the writer is flushed before the gzip trailer is
 * written, so buffered text ends up inside the compressed data.
 */
package io.github.meltato.yams.server.filters.gzip;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Gzips responses for clients that accept gzip.
 */
public class GZIPFilter implements Filter {
    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String accept = ((HttpServletRequest) request).getHeader("Accept-Encoding");
        // This is a plain substring test, so a value like "deflate, gzip" also matches.
        if (accept == null || !accept.contains("gzip")) {
            chain.doFilter(request, response);
            return;
        }
        HttpServletResponse http = (HttpServletResponse) response;
        // Set before the chain runs, since once body bytes commit the response the headers can no
        // longer change.
        http.setHeader("Content-Encoding", "gzip");
        GZIPOutputStream gzip = new GZIPOutputStream(http.getOutputStream());
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) throws IOException {
                gzip.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                gzip.write(b, off, len);
            }

            @Override
            public boolean isReady() {
                return true;
            }

            @Override
            public void setWriteListener(WriteListener writeListener) {
            }
        };
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(out, Charset.forName(http.getCharacterEncoding())));
        chain.doFilter(request, new HttpServletResponseWrapper(http) {
            @Override
            public ServletOutputStream getOutputStream() {
                return out;
            }

            @Override
            public PrintWriter getWriter() {
                return writer;
            }

            // Length calls are ignored because the servlet's length counts uncompressed bytes,
            // which would not match what is sent.
            @Override
            public void setContentLength(int len) {
            }

            @Override
            public void setContentLengthLong(long len) {
            }
        });
        writer.flush();
        // finish writes the gzip trailer without closing the container's stream.
        gzip.finish();
    }

    @Override
    public void destroy() {
    }
}

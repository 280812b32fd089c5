/*
 * Stand-in servers for the hosts the code names (api.store.example, open.adserver.example,
 * static.updates.example): one JDK HTTP server on 127.0.0.1:80 that hosts the stand-ins of
 * this folder. build/hosts maps those names to this machine (-Djdk.net.hosts.file).
 */
package com.enneahedron.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

public class StandIns {
    private static HttpServer server;

    /** Starts the stand-in servers once per process; later calls return the running one. */
    public static synchronized HttpServer start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            AdServer.register(server);
            StoreServer.register(server);
            server.start();
        }
        return server;
    }
}

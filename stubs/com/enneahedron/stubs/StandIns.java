/*
 * Stand-in servers for the hosts the code names (api.store.example, open.adserver.example,
 * static.updates.example): one JDK HTTP server on port 80 of the address build/hosts gives
 * those names on this machine (-Djdk.net.hosts.file), hosting the stand-ins of this folder.
 */
package com.enneahedron.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class StandIns {
    private static final String KEY = "com.enneahedron.stubs.server";
    private static final String[] CONTEXTS = {"/storelib/api/", "/static/", "/adsdk/"};

    /**
     * Starts the server once per process and points its paths at this class loader's stand-ins:
     * Robolectric loads this class once per sandbox, so the server itself is kept in the system
     * properties.
     */
    public static synchronized HttpServer start() throws IOException {
        HttpServer server = (HttpServer) System.getProperties().get(KEY);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.store.example"), 80), 0);
            server.start();
            System.getProperties().put(KEY, server);
        }
        for (String path : CONTEXTS) {
            try {
                server.removeContext(path);
            } catch (IllegalArgumentException e) {
                // not registered yet
            }
        }
        StoreServer.register(server);
        AdServer.register(server);
        return server;
    }
}

package com.norteren.stubserver;

/** The stand-in server's routes for one part of the app. */
final class AlbumRoutes {
    private AlbumRoutes() {
    }

    static void register(StubServer server) {
    }
}

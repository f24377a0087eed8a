package com.norteren.stubserver;

/** The stand-in server's routes for one part of the app. */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(StubServer server) {
    }
}

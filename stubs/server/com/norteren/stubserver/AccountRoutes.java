package com.norteren.stubserver;

/** The stand-in server's routes for one part of the app. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}

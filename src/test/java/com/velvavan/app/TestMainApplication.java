package com.velvavan.app;

import com.velvavan.server.BackendServer;

/**
 * The app's own application, with the backend stand-in started on a free port and set as the
 * app's base URL before any of the app's classes read it.
 */
public class TestMainApplication extends MainApplication {
    static final BackendServer server = BackendServer.start(0);

    static {
        System.setProperty("velvavan.base_url", server.baseUrl());
    }
}

package com.raltemex.serverfile;

import java.io.File;

import fi.iki.elonen.SimpleWebServer;

/**
 * Serves the files under root over HTTP, so the box can play a video from the phone.
 */
public class WebServer extends SimpleWebServer {

    public WebServer(String host, int port, File root) {
        super(host, port, root, true);
    }
}

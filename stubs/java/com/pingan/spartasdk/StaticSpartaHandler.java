// Stand-in for the Ping An device-fingerprint SDK (com.pingan.spartasdk.StaticSpartaHandler), which no registry
// serves. getResponsed() gives the risk id the app sends with login and registration: here one random id
// per process, since there is no risk engine to ask.
package com.pingan.spartasdk;

import java.util.UUID;

public class StaticSpartaHandler {
    private static final StaticSpartaHandler INSTANCE = new StaticSpartaHandler();
    private final String responseId = UUID.randomUUID().toString();

    public static StaticSpartaHandler getInstance() {
        return INSTANCE;
    }

    public String getResponsed() {
        return responseId;
    }
}

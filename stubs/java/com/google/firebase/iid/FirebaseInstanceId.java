// Stand-in for Firebase Instance ID (a sign-in and messaging service, not rebuilt here):
// getToken() gives one random token for this install, made on first use.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    /**
     * Lives per process here; the real token persists across restarts.
     */
    private static String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        if (token == null) token = UUID.randomUUID().toString();
        return token;
    }
}

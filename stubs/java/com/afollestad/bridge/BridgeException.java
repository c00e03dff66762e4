// Stand-in for the Bridge HTTP library (not served here): a failed connection or an unsuccessful status.
package com.afollestad.bridge;

public class BridgeException extends Exception {

    BridgeException(String reason) {
        super(reason);
    }

    public String reason() {
        return getMessage();
    }
}

// Stand-in for the Bridge HTTP library (not served here): a server's answer.
package com.afollestad.bridge;

public class Response {

    final String body;

    Response(String body) {
        this.body = body;
    }

    public String asString() {
        return body;
    }
}

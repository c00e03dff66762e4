// Stand-in for the Bridge HTTP library (not served here): Bridge.post(url) starts a request.
package com.afollestad.bridge;

public class Bridge {

    public static Request post(String url) {
        return new Request(url);
    }
}

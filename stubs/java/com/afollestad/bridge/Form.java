// Stand-in for the Bridge HTTP library (not served here): a url-encoded form body.
package com.afollestad.bridge;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Form {

    final StringBuilder encoded = new StringBuilder();

    public Form add(String name, Object value) {
        if (encoded.length() > 0) encoded.append('&');
        encoded.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
                .append(URLEncoder.encode(value == null ? "" : value.toString(), StandardCharsets.UTF_8));
        return this;
    }
}

// Stand-in for the Bridge HTTP library (not served here): posts a form over HTTP on a background
// thread and hands the outcome to a Callback on the main thread.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Request {

    final String url;
    Form form = new Form();
    boolean throwIfNotSuccess;

    Request(String url) {
        this.url = url;
    }

    public Request body(Form form) {
        this.form = form;
        return this;
    }

    public Request throwIfNotSuccess() {
        throwIfNotSuccess = true;
        return this;
    }

    public void request(final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                BridgeException error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(form.encoded.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    int status = connection.getResponseCode();
                    InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; in != null && (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                    connection.disconnect();
                    response = new Response(body.toString("UTF-8"));
                    if (throwIfNotSuccess && (status < 200 || status > 299)) {
                        error = new BridgeException(url + " answered " + status + ": " + response.body);
                    }
                } catch (IOException e) {
                    error = new BridgeException(url + ": " + e);
                }
                final Response result = response;
                final BridgeException failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.response(Request.this, result, failure);
                    }
                });
            }
        }).start();
    }
}

// Stand-in for the Glide image library (the served Glide needs the support library at run time):
// with(context).load(path or http(s) URL).into(view) decodes off the main thread and sets the
// bitmap on the main thread; a file that doesn't decode (e.g. a video) leaves the view as it is.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Glide {

    private String path;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String path) {
        this.path = path;
        return this;
    }

    public void into(final ImageView view) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
                    try {
                        // A video file gives no bitmap here, unlike Glide, which shows a frame
                        // from it.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bitmap == null)
                    return;
                final Bitmap b = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(b);
                    }
                });
            }
        }).start();
    }
}

/*
 * Shows one image full screen, loaded by Glide from a URL string passed in the IMAGE_URL intent
 * extra, with a close icon that finishes the activity. findViews must run after setContentView so
 * that both ImageViews exist before the load and the click listener use them.
 */
package com.jalvenix.whatsbox;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class FullScreenImageActivity extends AppCompatActivity {

    public static String IMAGE_URL = "IMAGE_URL";
    private ImageView ivClose;
    private ImageView ivZoomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        findViews();

        String url = getIntent().getStringExtra(IMAGE_URL);

        // A missing or empty extra skips loading entirely, so the view stays blank but the close
        // icon still works.
        if (!TextUtils.isEmpty(url)) {
            try {
                Glide.with(this)
                        .load(url)
                        .into(ivZoomView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void findViews() {
        ivClose = findViewById(R.id.iv_close);
        ivZoomView = findViewById(R.id.iv_zoom_view);
    }
}

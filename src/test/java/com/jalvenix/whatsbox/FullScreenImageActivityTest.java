/*
 * Opens FullScreenImageActivity on a small red PNG. It waits until the image view holds a
 * drawable, then checks the size and colour of the bitmap shown and that the close button finishes
 * the activity.
 */
package com.jalvenix.whatsbox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FullScreenImageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void showsLocalImageAndCloses() throws Exception {
        File image = tmp.newFile("photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The local file path goes in the IMAGE_URL extra.
        FullScreenImageActivity activity = Robolectric.buildActivity(FullScreenImageActivity.class,
                new Intent().putExtra(FullScreenImageActivity.IMAGE_URL, image.getPath())).setup().get();
        ImageView view = activity.findViewById(R.id.iv_zoom_view);
        // The image arrives asynchronously, so this polls for up to five seconds. Each pass idles
        // the main looper and sleeps 50 ms to give background work time to post.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Assumes the drawable is a BitmapDrawable; any other type fails the cast.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // The red pixel shows the actual file content is displayed, not a placeholder of the same
        // size.
        assertEquals(Color.RED, shown.getPixel(5, 5));

        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks FileHandler against files in a temporary folder. It saves a status into the app folder
 * and checks the bytes match, removes it again, decodes a large image with sampling while counting
 * open file descriptors, and checks the video-name test and half the screen width.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalvenix.whatsbox.util.FileHandler;
import com.jalvenix.whatsbox.util.Temp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedStatusRoundTripAndSampling() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Temp.rootPath is static, so pointing it at the temp folder redirects all FileHandler
        // paths for this test.
        Temp.rootPath = new File(tmp.getRoot(), "WhatsBox").getPath();
        File status = tmp.newFile("status.png");
        FileOutputStream out = new FileOutputStream(status);
        // A 4000 by 3000 PNG, large enough that decoding to the requested size must scale it down.
        Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        FileHandler.copyFile(status, context);
        assertTrue(FileHandler.isFileSavedToGallery(status));
        // The copy is expected under rootPath/saved_status with the original file name.
        File copy = new File(Temp.rootPath, "saved_status/status.png");
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(copy.toPath()));
        FileHandler.deleteFromGallery(status);
        assertFalse(copy.exists());
        assertFalse(FileHandler.isFileSavedToGallery(status));
        // Deleting from the gallery must remove only the copy, not the source.
        assertTrue(status.exists());

        // Counts the process's open descriptors through /proc/self/fd, a Linux interface, before
        // and after decoding.
        int open = new File("/proc/self/fd").list().length;
        Bitmap bitmap = FileHandler.decodeFile(status.getPath(), 1000, 700);
        assertEquals(open, new File("/proc/self/fd").list().length); // both reads closed
        assertEquals(1000, bitmap.getWidth());
        // Decoding 4000 by 3000 with a 1000 by 700 request is expected to keep the 4:3 ratio:
        // width 1000 gives height 750.
        assertEquals(750, bitmap.getHeight());

        assertTrue(FileHandler.isVideoFile("/x/clip.mp4"));
        assertFalse(FileHandler.isVideoFile("/x/photo.jpg"));
        assertEquals(context.getResources().getDisplayMetrics().widthPixels / 2, FileHandler.getScreenWidth(context));
    }
}

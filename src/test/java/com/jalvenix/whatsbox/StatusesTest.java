/*
 * Seeds the status folder on external storage with two images and one video, opens HomeActivity,
 * and checks its status list and the menu each row opens. Only the third row, the mp4, shows the
 * video marker. choose taps a row and picks a menu item by position: 0 saves a copy under
 * Pictures/Statuses, 1 shares through a chooser with a content Uri, and 2 opens a viewer intent
 * for that same Uri.
 */
package com.jalvenix.whatsbox;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusesTest {

    @Test
    public void homeListsStatusesAndSavesSharesViewsThem() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // mkdirs creates the whole WhatsApp/Media/.Statuses path that HomeActivity lists.
        dir.mkdirs();
        byte[] video = "clip bytes".getBytes();
        Files.write(new File(dir, "a.jpg").toPath(), "a".getBytes());
        Files.write(new File(dir, "b.png").toPath(), "b".getBytes());
        Files.write(new File(dir, "c.mp4").toPath(), video);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rv_statuses)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.video).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.video).getVisibility());
        View clip = rows.getChildAt(2);
        assertEquals(View.VISIBLE, clip.findViewById(R.id.video).getVisibility());

        choose(clip, 0);
        File saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Statuses/c.mp4");
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));

        choose(clip, 1);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver returns the original bytes, so the shared Uri
        // resolves to the clip.
        assertArrayEquals(video, home.getContentResolver().openInputStream(uri).readAllBytes());

        choose(clip, 2);
        Intent view = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent reuses the share's Uri and grants read permission, which another app
        // needs to open a content Uri.
        assertEquals(uri, view.getData());
        assertEquals("video/mp4", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private void choose(View row, int item) {
        row.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items are chosen by position, so changing the menu order changes which action each step
        // triggers.
        shadowOf(dialog).clickOnItem(item);
    }
}

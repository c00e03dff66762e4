/*
 * Runs the video-splitting flow end to end. ffmpeg makes a real 65-second clip, HomeActivity's
 * split button picks it, and VideoSplitterActivity cuts it and shares the parts to com.whatsapp.
 * The VideoView and MediaPlayer are shadows, so the test gives them the duration and fires the
 * prepared callback itself. Splitting finishes off the main thread, so the test polls for the
 * share intent and then measures each part with ffprobe, both of which must be on the PATH.
 */
package com.jalvenix.whatsbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.jalvenix.whatsbox.util.Constant;
import com.jalvenix.whatsbox.util.Temp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoSplitterTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private static String run(String... cmd) throws Exception {
        // Input comes from /dev/null so a tool never waits on stdin; only stdout is returned, and
        // a nonzero exit code fails the test.
        Process p = new ProcessBuilder(cmd).redirectInput(new File("/dev/null")).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void splitsVideoFromHomeAndSharesPartsToWhatsApp() throws Exception {
        String video = new File(tmp.getRoot(), "clip.mp4").getPath();
        // At 2 frames per second with a group size of 2 and no B-frames there is a keyframe every
        // second, so cuts can fall on whole seconds.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=65:size=64x48:rate=2", "-g", "2", "-bf", "0", video);
        // Temp.rootPath is static; pointing it into the temporary folder keeps the parts and temp
        // files there.
        Temp.rootPath = new File(tmp.getRoot(), "WhatsBox").getPath();

        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.findViewById(R.id.btn_split_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the picker with a file Uri for the clip makes Home start the splitter.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + video)));
        ActivityController<VideoSplitterActivity> splitter =
                Robolectric.buildActivity(VideoSplitterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        VideoSplitterActivity act = splitter.get();

        VideoView view = act.findViewById(R.id.video_view);
        // The view and the player both get 65000 ms, and the prepared listener is called by hand
        // with a player prepared from that media info.
        shadowOf(view).setDuration(65000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video);
        mp.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(mp);

        // Runs once with the first checkbox of the trim dialog checked and once unchecked; only
        // the checked run puts GLOBAL_WATERMARK into EXTRA_TEXT.
        for (boolean mark : new boolean[]{true, false}) {
            act.findViewById(R.id.btn_trim).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((CheckBox) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setChecked(mark);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent share = null;
            // Polls for up to 30 seconds, idling the main looper so the finished split can post
            // its share; if nothing arrives, share stays null and the next line throws.
            for (long end = System.currentTimeMillis() + 30000; share == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                shadowOf(Looper.getMainLooper()).idle();
                share = shadowOf(act).getNextStartedActivity();
            }
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            assertEquals("com.whatsapp", share.getPackage());
            assertEquals(mark ? Constant.GLOBAL_WATERMARK : null, share.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(mark ? 3 : 6, new File(Temp.rootPath, "temp").list().length);
            String lengths = "";
            for (Uri part : share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM))
                lengths += Math.round(Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
                        "format=duration", "-of", "csv=p=0", part.getPath()))) + " ";
            // 65 seconds cut into 30-second parts gives 30, 30 and a 5-second remainder, each
            // rounded to whole seconds.
            assertEquals("30 30 5 ", lengths);
        }
        splitter.pause(); // ends its polling threads
    }
}

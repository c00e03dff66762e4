/*
 * Lets the user pick a time range of one video with a range seek bar, preview it, and cut it into
 * 30-second clips. onCreate prepares a "temp" folder under Temp.rootPath, binds the views, loads
 * the video, then loads the FFmpeg helper and starts a polling thread. The polling thread and the
 * play button keep playback inside the selected range. The seek bar labels are refreshed on touch.
 * onTrim confirms with a dialog, then trimAndSend fills the static output and command lists before
 * asking FfHelper to run them.
 */
package com.jalvenix.whatsbox;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalvenix.whatsbox.util.Constant;
import com.jalvenix.whatsbox.util.FfHelper;
import com.jalvenix.whatsbox.util.Temp;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class VideoSplitterActivity extends AppCompatActivity {
    /**
     * Points at the live activity from onCreate until onDestroy clears it, so other classes can
     * reach it while the screen exists.
     */
    public static Context context;
    /**
     * URIs of the clip files for the current split, rebuilt from empty by each trimAndSend call,
     * in the same order as complexCommandList.
     */
    public static ArrayList<Uri> exportedFileArrayList;
    /**
     * One FFmpeg argument array per clip, rebuilt by each trimAndSend call.
     */
    public static ArrayList<String[]> complexCommandList;
    private VideoView videoView;
    private ImageView playPause;
    private TextView tvVideoLength, tvStartTime, tvEndTime, tvNoOfParts, tvPlayingTime;
    private RangeSeekBar rangeSeekBar;
    private String videoPath;
    private String path = "";
    /**
     * Loop flag for the polling thread. It is volatile so a change made on the main thread in
     * onPause, onResume or onDestroy is seen by the worker thread.
     */
    private volatile boolean runThread = true;
    /**
     * duration holds whole seconds and is overwritten by onPrepared, the polling updates and
     * getFormattedTime, so it only holds the last value written.
     */
    private int noOfPartsWhileTrim, duration;
    private Runnable runnable;
    private Thread thread;
    private FfHelper ffHelper;
    private double totalDuration = 0;
    private String rootPath;
    private File directory;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_splitter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Video Trimmer");

        /*to store trimmed clips*/
        rootPath = Temp.rootPath;
        // The caller must supply a "video_path" extra, or this line throws.
        videoPath = getIntent().getExtras().getString("video_path");
        Log.d("PATHHH", videoPath);

        directory = new File(rootPath);
        if (!directory.exists())
            directory.mkdir();

        directory = new File(directory, "temp");
        if (!directory.exists())
            directory.mkdir();

        // From here on rootPath is the temp folder with a trailing slash, so clip names can be
        // appended to it directly.
        rootPath = directory.getAbsolutePath() + "/";

        context = VideoSplitterActivity.this;
        // findViews must run before onVideoSelect, because onVideoSelect uses the video view and
        // seek bar it looks up.
        findViews();
        onVideoSelect();
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void initialize() {
        ffHelper = new FfHelper(VideoSplitterActivity.this);
        ffHelper.loadFFMpegBinary();
        // The thread is started here and later restarted by onResume. onResume runs after onCreate
        // while this thread is still alive, so no second copy starts then.
        backgroundThread();
    }

    private void backgroundThread() {

        runnable = new Runnable() {
            // Created while the Runnable is built on the main thread, so everything posted through
            // it runs on the UI thread, where views may be touched.
            final Handler handler = new Handler();

            @Override
            public void run() {
                // Runs until onPause or onDestroy clears runThread. It only posts work and sleeps
                // while the video is playing.
                while (runThread) {
                    if (videoView.isPlaying()) {
                        Log.e("curnt pos: " + videoView.getCurrentPosition(),
                                "max range: " + Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())));
                        handler.post(new Runnable() {
                            public void run() {
                                // Selected values are in milliseconds, like getCurrentPosition.
                                // Once playback reaches the right thumb, it is paused and the
                                // label is pinned to that end time.
                                if (videoView.getCurrentPosition() >= Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue()))) {
                                    playPause.setImageResource(R.drawable.ic_play);
                                    videoView.pause();
                                    duration = Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())) / 1000;
                                    // Splits whole seconds into h:mm:ss. For example, 3725 s gives
                                    // 1 hour, a remainder of 125, 2 minutes and 5 seconds, which
                                    // prints as 1:02:05.
                                    int hours = duration / 3600;
                                    int remainder = duration - hours * 3600;
                                    int mins = remainder / 60;
                                    remainder = remainder - mins * 60;
                                    String m = String.format("%d:%02d:%02d", hours, mins, remainder);
                                    tvPlayingTime.setText(m);
                                } else {
                                    duration = videoView.getCurrentPosition() / 1000;
                                    int hours = duration / 3600;
                                    int remainder = duration - hours * 3600;
                                    int mins = remainder / 60;
                                    remainder = remainder - mins * 60;
                                    String m = String.format("%d:%02d:%02d", hours, mins, remainder);
                                    tvPlayingTime.setText(m);
                                }

                            }
                        });

                        try {
                            // One label update per second of playback.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };
        thread = new Thread(runnable);
        thread.start();
    }


    private void findViews() {
        videoView = findViewById(R.id.video_view);
        tvNoOfParts = findViewById(R.id.tv_parts);
        rangeSeekBar = findViewById(R.id.range_bar);
        playPause = findViewById(R.id.playpause);
        tvVideoLength = findViewById(R.id.tv_duration);
        tvStartTime = findViewById(R.id.tv_start);
        tvEndTime = findViewById(R.id.tv_end);
        tvPlayingTime = findViewById(R.id.tv_length);
        rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

            }
        });


        // Returns false so the seek bar still handles the touch itself. This listener only
        // refreshes the start, end, duration and part-count labels and moves playback to the left
        // thumb.
        rangeSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("min: " + String.valueOf(rangeSeekBar.getSelectedMinValue()),
                        " max: " + String.valueOf(rangeSeekBar.getSelectedMaxValue()));

                int secs = Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())) / 1000;
                int hours = secs / 3600;
                int remainder = secs - hours * 3600;
                int mins = remainder / 60;
                remainder = remainder - mins * 60;
                String minTimeString = String.format("%d:%02d:%02d", hours, mins, remainder);

                int maxSecs = Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())) / 1000;
                hours = maxSecs / 3600;
                remainder = maxSecs - hours * 3600;
                mins = remainder / 60;
                remainder = remainder - mins * 60;
                String maxTimeString = String.format("%d:%02d:%02d", hours, mins, remainder);

                tvStartTime.setText(minTimeString);
                videoView.seekTo((Integer) rangeSeekBar.getSelectedMinValue());
                tvEndTime.setText(maxTimeString);

                // The selected length in seconds is the difference of the two already-truncated
                // ends.
                int targetSec = maxSecs - secs;
                hours = targetSec / 3600;
                remainder = targetSec - hours * 3600;
                mins = remainder / 60;
                remainder = remainder - mins * 60;
                String durationSelected = String.format("%d:%02d:%02d", hours, mins, remainder);
                tvVideoLength.setText("Duration: " + durationSelected);
                // Matches trimAndSend's split. For 75 s: 75/30 = 2, and the remainder 15 is not
                // below 1, so it shows 3 parts. For 60 s: 2, remainder 0, so it is reduced to 1
                // and shows 2 parts.
                noOfPartsWhileTrim = getDuration() / 30;
                if (getDuration() % 30 < 1)
                    noOfPartsWhileTrim = noOfPartsWhileTrim - 1;
                tvNoOfParts.setText("No of Parts: " + (noOfPartsWhileTrim + 1));
                return false;
            }
        });
    }

    private int getStartSecs() {
        return Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())) / 1000;
    }

    /**
     * Whole seconds between the thumbs, each end truncated first. For example, 1500 ms to 4900 ms
     * gives 4 - 1 = 3.
     */
    public int getDuration() {
        return getEndSecs() - getStartSecs();
    }


    public int getEndSecs() {
        return Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())) / 1000;
    }


    /**
     * Formats milliseconds as h:mm:ss. As a side effect it overwrites the shared duration field.
     */
    public String getFormattedTime(int startMS) {
        duration = startMS / 1000;
        int hours = duration / 3600;
        int remainder = duration - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        return String.format("%d:%02d:%02d", hours, mins, remainder);
    }


    public void onTrim(View v) {
        try {
            new MaterialDialog.Builder(this)
                    .title("Share on WhatsApp")
                    .content("This feature will share the video you added by splitting it to multiple parts if its too large for WhatsApp to send in single instance.")
                    .positiveText("Okay")
                    .negativeText("Cancel")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The dialog's checkbox starts checked, and its final state becomes
                            // the watermark flag.
                            trimAndSend(dialog.isPromptCheckBoxChecked());
                        }
                    })
                    .checkBoxPrompt(Constant.GLOBAL_CHECKBOX_WATERMARK, true,
                            null)
                    .show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trimAndSend(final boolean isWaterMark) {
        // For a 75 s selection this gives 2 full 30-second parts and a 15 s tail, so three clips
        // in all.
        final int noOfParts = getDuration() / 30;
        final int remainderSecs = getDuration() % 30;
        Log.e("no of parts", noOfParts + "<-");
        Log.e("balance parts", remainderSecs + "<-");
        Log.e("total duration", totalDuration + "<-");
        exportedFileArrayList = new ArrayList<>();
        // Resets the static counter on FfHelper before a new batch.
        FfHelper.count = 0;

        final Random r = new Random(1000);
        complexCommandList = new ArrayList<>();
        Handler h = new Handler();
        // Posted to this thread's message queue, so the commands are built after the dialog click
        // has returned rather than inside it.
        h.post(new Runnable() {
            @Override
            public void run() {

                String[] complexCommand;
                for (int i = 0; i < noOfParts; i++) {
                    int startMs = (getStartSecs() * 1000) +   (i * 30 * 1000);
                    int endMs = (getStartSecs() * 1000) + ((i + 1) * 30 * 1000);
                    Log.e("part" + i + "Time", "start ms:" + getFormattedTime(startMs) + "  end ms" + getFormattedTime(endMs));
                    // The name joins the current time, the part index and the source file's name,
                    // so clips of one batch land in the temp folder with distinct names.
                    String destinationFile = rootPath + System.currentTimeMillis() + i + path.substring(path.lastIndexOf("/") + 1);
                    exportedFileArrayList.add(Uri.parse(destinationFile));
                    // Seeks to the start second, writes the length in seconds, copies the streams
                    // without re-encoding, and overwrites any existing file with -y.
                    complexCommand = new String[]{"-ss", "" + startMs / 1000, "-y", "-i", path, "-t", "" + (endMs - startMs) / 1000, "-c", "copy", "-vcodec", "copy", "-acodec", "copy", destinationFile};
                    complexCommandList.add(complexCommand);
                }
                // The tail runs from the end of the last full part to the right thumb. With no
                // remainder, no extra clip is made.
                if (remainderSecs > 0) {
                    int startMs = (getStartSecs() * 1000) + (noOfParts * 30 * 1000);
                    int endMs = (getEndSecs() * 1000);
                    Log.e("Time", "start ms:" + (startMs) + "  end ms" + endMs);
                    // A number from r is used in place of the part index to name the tail clip.
                    String destFile = rootPath + System.currentTimeMillis() + r.nextInt() + path.substring(path.lastIndexOf("/") + 1);
                    exportedFileArrayList.add(Uri.parse(destFile));
                    complexCommand = new String[]{"-ss", "" + startMs / 1000, "-y", "-i", path, "-t", "" + (endMs - startMs) / 1000, "-c", "copy", "-vcodec", "copy", "-acodec", "copy", destFile};
                    complexCommandList.add(complexCommand);
                }
                // Only the watermark flag is passed. The commands and output URIs are left in the
                // static lists filled above.
                ffHelper.execCommandList(isWaterMark);
            }
        });


    }


    public void onVideoSelect() {
        path = videoPath;
        videoView.setVideoPath(path);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Both fields are set from milliseconds by integer division, so totalDuration
                // holds whole seconds too.
                totalDuration = mp.getDuration() / 1000;
                duration = mp.getDuration() / 1000;
                int hours = duration / 3600;
                int remainder = duration - hours * 3600;
                int mins = remainder / 60;
                remainder = remainder - mins * 60;
                String m = String.format("%d:%02d:%02d", hours, mins, remainder);
                tvVideoLength.setText("Duration: " + " " + m);
                tvEndTime.setText(m);
                // The seek bar works in milliseconds over the whole video, so it starts by
                // selecting everything.
                rangeSeekBar.setRangeValues(0, videoView.getDuration());
                noOfPartsWhileTrim = getDuration() / 30;
                if (getDuration() % 30 < 1)
                    noOfPartsWhileTrim = noOfPartsWhileTrim - 1;
                tvNoOfParts.setText("No of Parts: " + (noOfPartsWhileTrim + 1));
                videoView.start();
                videoView.pause();
                playPause.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            playPause.setImageResource(R.drawable.ic_play);
                        } else {
                            // If playback stopped at or past the right thumb, it restarts from the
                            // left thumb, so play always stays inside the range.
                            if (videoView.getCurrentPosition() >= Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue())))
                                videoView.seekTo(Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue())));
                            videoView.start();
                            playPause.setImageResource(R.drawable.ic_pause);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        runThread = false;
        context = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Ends the polling loop while the screen is hidden. onResume starts a new thread if this
        // one has finished.
        runThread = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        runThread = true;
        if (!thread.isAlive()) {
            thread = new Thread(runnable);
            thread.start();
        }
        super.onResume();
    }
}

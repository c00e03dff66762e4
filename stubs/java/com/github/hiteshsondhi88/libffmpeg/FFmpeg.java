// Stand-in for the FFmpegAndroid library (com.github.hiteshsondhi88.libffmpeg; the served .aar runs an
// Android device's binary): hands each command on to the ffmpeg executable found on PATH.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static FFmpeg getInstance(Context context) {
        if (instance == null)
            instance = new FFmpeg();
        return instance;
    }

    private static String binary() {
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File f = new File(dir, "ffmpeg");
            if (f.canExecute())
                return f.getPath();
        }
        return null;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (binary() != null)
            handler.onSuccess();
        else
            handler.onFailure();
    }

    /** Runs ffmpeg on its own thread; the callbacks come on the main thread. */
    public void execute(String[] cmd, final ExecuteBinaryResponseHandler h) throws FFmpegCommandAlreadyRunningException {
        if (running)
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        running = true;
        final List<String> args = new ArrayList<>();
        args.add(binary());
        args.addAll(Arrays.asList(cmd));
        handler.post(h::onStart);
        new Thread(() -> {
            StringBuilder out = new StringBuilder();
            int code;
            try {
                // stdin from /dev/null: ffmpeg reads keys from it, and the test runner's stdin is not ours
                Process p = new ProcessBuilder(args).redirectErrorStream(true)
                        .redirectInput(new File("/dev/null")).start();
                BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
                for (String line; (line = r.readLine()) != null; ) {
                    out.append(line).append('\n');
                    final String l = line;
                    handler.post(() -> h.onProgress(l));
                }
                code = p.waitFor();
            } catch (Exception e) {
                out.append(e);
                code = -1;
            }
            final boolean ok = code == 0;
            final String output = out.toString();
            handler.post(() -> {
                // finished before the result, so the handler may start the next command from it
                running = false;
                if (ok)
                    h.onSuccess(output);
                else
                    h.onFailure(output);
                h.onFinish();
            });
        }).start();
    }
}

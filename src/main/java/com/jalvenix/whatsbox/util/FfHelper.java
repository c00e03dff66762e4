/*
 * Runs the ffmpeg commands in VideoSplitterActivity.complexCommandList one at a time, using this
 * object as the response handler so that each success or failure starts the next command. The
 * static count is both the index of the next command and the number finished, and the static
 * progressDialog is shared by all instances. loadFFMpegBinary must run before either execute
 * method, because it is the only place that sets ffmpeg. When count reaches the size of
 * exportedFileArrayList after a success, all exported files are sent in one share intent.
 * execFFmpegBinary runs a single command with its own handler that only logs and drives the
 * dialog.
 */
package com.jalvenix.whatsbox.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.jalvenix.whatsbox.VideoSplitterActivity;

public class FfHelper extends ExecuteBinaryResponseHandler {

    /**
     * Static, so each new instance replaces the dialog that every handler callback then shows or
     * dismisses.
     */
    public static ProgressDialog progressDialog;
    String TAG = "MyFFMpeg";

    /**
     * Nothing in this class sets it back to zero, so a later execCommandList call starts from
     * wherever the previous batch stopped.
     */
    public static int count=0;
    Context context;
    /**
     * Decides in onSuccess whether the share intent carries the watermark text as EXTRA_TEXT.
     */
    private boolean isWaterMark=true;

    public FfHelper(Context context) {
        this.context=context;
        progressDialog=new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Stays null until loadFFMpegBinary sets it.
     */
    FFmpeg ffmpeg;

    /**
     * Starts only the command at index count; onSuccess and onFailure launch the rest. If count is
     * already at or past the list size, nothing runs, and if a command is already running the
     * chain does not start.
     */
    public void execCommandList(boolean isWaterMark){
        this.isWaterMark=isWaterMark;
        if(count< VideoSplitterActivity.complexCommandList.size()){
        String command[]=VideoSplitterActivity.complexCommandList.get(count);
        try {
            ffmpeg.execute(command, this);
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }
    }}

    /**
     * Does not read or change count; if another command is running, the call returns without
     * running anything.
     */
    public void execFFmpegBinary(final String[] commands) {
        try {
            ffmpeg.execute(commands, new ExecuteBinaryResponseHandler() {

                @Override
                public void onFailure(String s) {
                    Log.d(TAG, "FAILED with output : " + s);
                }

                @Override
                public void onSuccess(String s) {
                    Log.d(TAG, "SUCCESS with output : " + s+"size"+ VideoSplitterActivity.exportedFileArrayList.size());
                }

                @Override
                public void onProgress(String s) {
                    Log.d(TAG, "progress : " + s );
                    if(!progressDialog.isShowing()){
                        progressDialog.show();
                    }
                }

                @Override
                public void onStart() {
                    Log.d(TAG, "Started command : ffmpeg " + commands);
                    progressDialog.setMessage("compressing...");
                    progressDialog.show();
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Finished command : ffmpeg " + commands);
                    progressDialog.dismiss();
                }


            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }
    }


    /**
     * Fetches the FFmpeg instance once and reuses it, but calls loadBinary on every call; load
     * failures and unsupported devices are only logged.
     */
    public void loadFFMpegBinary() {
        try {
            if (ffmpeg == null) {
                Log.d(TAG, "ffmpeg : null" );
                ffmpeg = FFmpeg.getInstance(context);
            }
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.e("jithin","unsupportedexption dialog");

                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "ffmpeg : correct Loaded");
                }
            });
        } catch (FFmpegNotSupportedException e) {

            Log.e("jithin","unsupportedexption dialog");

            // Handle if FFmpeg is not supported by device
        }
        catch (Exception e){
            Log.d(TAG,"EXception not supported : "+e);
        }
    }

    /**
     * Worked example with three commands and three exported files: successes raise count to 1, 2,
     * then 3, and at 3 the dialog is dismissed and the share intent sent, while the next-command
     * check at the end fails and the chain stops.
     */
    @Override
    public void onSuccess(String s) {
        Log.d(TAG, "SUCCESS with output : " + s + "size" + VideoSplitterActivity.exportedFileArrayList.size());
        count++;
        // Completion is measured against the number of exported files, so the share intent fires
        // only when count equals exactly that size.
        if(count==VideoSplitterActivity.exportedFileArrayList.size()){
            progressDialog.dismiss();
            for(int i=0;i<VideoSplitterActivity.exportedFileArrayList.size();i++){
                Log.e("path"+i,VideoSplitterActivity.exportedFileArrayList.get(i).toString());
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, " ");
            sendIntent.setType("video/*");
            // The intent is limited to one package; when it is not installed, startActivity
            // throws, and the catch below shows the toast.
            sendIntent.setPackage("com.whatsapp");
            if(isWaterMark){
                sendIntent.putExtra(Intent.EXTRA_TEXT, Constant.GLOBAL_WATERMARK);
            }
            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, VideoSplitterActivity.exportedFileArrayList);
            try {
                context.startActivity(sendIntent);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "WhatsApp is not installed!", Toast.LENGTH_SHORT).show();

            }

        }
        // Reuses this object as the handler, so the next result comes back to these same
        // callbacks.
        if(count<VideoSplitterActivity.complexCommandList.size()){
        String command[]=VideoSplitterActivity.complexCommandList.get(count);
            try {
                ffmpeg.execute(command, this);
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
    }
    }

    @Override
    public void onProgress(String s) {

        Log.d(TAG, "progress : " + s );
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }

    }

    /**
     * count still advances, so a failed command is skipped and the chain continues; this path
     * dismisses the dialog at the last item but never sends the share intent. Example: if the
     * second of three fails, count goes 1 to 2, a toast shows, and the third command starts.
     */
    @Override
    public void onFailure(String s) {
        Log.d(TAG, "FAILED with output : " + s);
        count++;
        if(count==VideoSplitterActivity.exportedFileArrayList.size()){
            progressDialog.dismiss();
        }
        Toast.makeText(context, "compressing video failed", Toast.LENGTH_SHORT).show();
        if(count<VideoSplitterActivity.complexCommandList.size()){
            String command[]=VideoSplitterActivity.complexCommandList.get(count);
            try {
                ffmpeg.execute(command, this);
            } catch (FFmpegCommandAlreadyRunningException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the dialog again for every command in the chain.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "Started command : ffmpeg " );
        progressDialog.setMessage("compressing...");
        progressDialog.show();
    }

    /**
     * The dialog is left open here so it stays up between chained commands; it is dismissed only
     * once count reaches the exported file count.
     */
    @Override
    public void onFinish() {
        Log.d(TAG, "Finished command : ffmpeg ");
    }


}

// Stand-in for the FFmpegAndroid library's LoadBinaryResponseHandler: the result of
// FFmpeg.loadBinary, empty unless overridden.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {
    public void onSuccess() {
    }

    public void onFailure() {
    }
}

// Stand-in for the FFmpegAndroid library's exception that FFmpeg.loadBinary declares (a device
// its binary cannot run on); the ffmpeg on PATH leaves it unused.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
}

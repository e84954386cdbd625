/*
 * Stand-in for the FFmpeg Android library, which runs this machine's ffmpeg instead of the
 * library's Android builds. Declared by loadBinary, as the screens expect.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}

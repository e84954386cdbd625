/*
 * Stand-in for the FFmpeg Android library, which runs this machine's ffmpeg instead of the
 * library's Android builds. Thrown by execute while another command runs.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}

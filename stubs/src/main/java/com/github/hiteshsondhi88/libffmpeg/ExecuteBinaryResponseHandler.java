/*
 * Stand-in for the FFmpeg Android library, which runs this machine's ffmpeg instead of the
 * library's Android builds. Callbacks of one execute run; each does nothing unless overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}

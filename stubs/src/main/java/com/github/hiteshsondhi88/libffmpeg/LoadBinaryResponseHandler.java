/*
 * Stand-in for the FFmpeg Android library, which runs this machine's ffmpeg instead of the
 * library's Android builds. Callbacks of loadBinary; each does nothing unless overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}

/*
 * Stand-in for the FFmpeg Android library, which runs this machine's ffmpeg (Debian package
 * ffmpeg) instead of the library's Android builds, with the arguments the app passes.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Checks that ffmpeg runs here. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        boolean runs;
        try {
            runs = new ProcessBuilder("ffmpeg", "-version")
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
    }

    /**
     * Runs ffmpeg with cmd in the background. onStart comes at once; every printed line goes to
     * onProgress, then onSuccess or onFailure (by exit code) gets the whole output, then onFinish,
     * all on the main thread. Only one command runs at a time.
     */
    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is already running");
        }
        running = true;
        final List<String> args = new ArrayList<>();
        args.add("ffmpeg");
        args.addAll(Arrays.asList(cmd));
        final Handler mainThread = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            int exitCode;
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                // No one answers a prompt, such as ffmpeg's question before it overwrites a file.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                StringBuilder line = new StringBuilder();
                for (int c = reader.read(); c != -1; c = reader.read()) {
                    output.append((char) c);
                    if (c != '\n' && c != '\r') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        postProgress(mainThread, handler, line.toString());
                        line.setLength(0);
                    }
                }
                if (line.length() > 0) {
                    postProgress(mainThread, handler, line.toString());
                }
                exitCode = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                exitCode = -1;
            }
            final boolean succeeded = exitCode == 0;
            final String allOutput = output.toString();
            // Free before the last callbacks, so that a handler may start the next command there.
            running = false;
            mainThread.post(() -> {
                if (succeeded) {
                    handler.onSuccess(allOutput);
                } else {
                    handler.onFailure(allOutput);
                }
                handler.onFinish();
            });
        }, "ffmpeg").start();
    }

    private static void postProgress(Handler mainThread, ExecuteBinaryResponseHandler handler, String line) {
        mainThread.post(() -> handler.onProgress(line));
    }
}

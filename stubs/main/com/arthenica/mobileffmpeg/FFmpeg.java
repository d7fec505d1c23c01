/*
 * Stand-in for mobile-ffmpeg (not served by Maven Central). It hands the same argument array to
 * the machine's ffmpeg in a child process, off the main thread, and reports the process's return
 * code to the callback on the main thread, as the library does.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong executionIds = new AtomicLong(3000);
    private static final Map<Long, Process> running = new ConcurrentHashMap<>();
    private static final Map<Long, Boolean> cancelled = new ConcurrentHashMap<>();
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = executionIds.incrementAndGet();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        cancelled.remove(executionId);
        executor.execute(() -> {
            final int returnCode = run(executionId, "ffmpeg", arguments);
            mainHandler.post(() -> callback.apply(executionId, returnCode));
        });
        return executionId;
    }

    public static int execute(String[] arguments) {
        return run(executionIds.incrementAndGet(), "ffmpeg", arguments);
    }

    /** Ends every running execution; each reports RETURN_CODE_CANCEL. */
    public static void cancel() {
        for (Map.Entry<Long, Process> entry : running.entrySet()) {
            cancelled.put(entry.getKey(), true);
            entry.getValue().destroy();
        }
    }

    /**
     * Unlike the library, which runs FFmpeg inside the app through its native code, this starts
     * the program of that name found on the machine as a child process, merges its error output
     * into its output and writes each line to the log; a failure to start, or an interrupt, gives
     * 1.
     */
    static int run(long executionId, String program, String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            running.put(executionId, process);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.d(Config.TAG, line);
                }
            }
            int returnCode = process.waitFor();
            running.remove(executionId);
            return cancelled.remove(executionId) != null ? Config.RETURN_CODE_CANCEL : returnCode;
        } catch (IOException | InterruptedException e) {
            running.remove(executionId);
            Log.e(Config.TAG, "Running " + program + " failed", e);
            return 1;
        }
    }
}

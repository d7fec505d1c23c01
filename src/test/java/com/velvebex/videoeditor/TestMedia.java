package com.velvebex.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test media made with the machine's ffmpeg in Robolectric's external storage (paths relative to
 * it, or absolute), and waiting for jobs.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /** A sine tone of the given length, e.g. audio("Music/tone.mp3", 4). */
    public static File audio(String relPath, int seconds) {
        return make(relPath, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds);
    }

    /** A 160x120 test pattern at 10 fps with a tone, e.g. video("DCIM/Camera/clip.mp4", 4). */
    public static File video(String relPath, int seconds) {
        return make(relPath, "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p");
    }

    /** A 160x120 clip at 10 fps that brightens from black to white over its length, with a tone. */
    public static File brightening(String relPath, int seconds) {
        return make(relPath, "-f", "lavfi", "-i", "color=c=white:s=160x120:r=10:d=" + seconds + ",fade=in:d=" + seconds,
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", "-pix_fmt", "yuv420p");
    }

    /** A 120x90 image of one colour (an ffmpeg colour name or 0xRRGGBB). */
    public static File image(String relPath, String colour) {
        return make(relPath, "-f", "lavfi", "-i", "color=c=" + colour + ":s=120x90", "-frames:v", "1");
    }

    private static File make(String relPath, String... inputs) {
        File out = relPath.startsWith("/") ? new File(relPath) : new File(Environment.getExternalStorageDirectory(), relPath);
        out.getParentFile().mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        args.addAll(Arrays.asList(inputs));
        args.add(out.getAbsolutePath());
        String output = run(args);
        if (!out.isFile() || out.length() == 0) {
            throw new AssertionError("ffmpeg made no " + relPath + ": " + output);
        }
        return out;
    }

    /**
     * Runs the main looper (where ffmpeg callbacks arrive), moving its clock on by 100 ms a step
     * so that delayed steps run too, until the condition holds.
     */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out after " + timeoutMs + " ms");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The file's length in seconds, by ffprobe. */
    public static double duration(File file) {
        return Double.parseDouble(probe(file, "format=duration").trim());
    }

    /** ffprobe's plain values for -show_entries, e.g. probe(f, "stream=codec_type"). */
    public static String probe(File file, String showEntries) {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", showEntries,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()));
    }

    private static String run(List<String> command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            process.waitFor();
            return out.toString("UTF-8");
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Part of the stand-in for the device's media framework, which Robolectric leaves empty: reads a
 * media file's facts with the machine's ffprobe, and a frame with its ffmpeg.
 */
package com.velvebex.videoeditor.host;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MediaProbe {
    /** What ffprobe tells of a file; fields stay 0 or null where it tells nothing. */
    public static final class Facts {
        public long durationMs;
        public int width;
        public int height;
        public int rotation;
        public long bitrate;
        public boolean hasAudio;
        public boolean hasVideo;
        public String title;
        public String artist;
        public String album;
        public String composer;
        public int track;
        public int year;
        long lastModified;
        long length;
    }

    private static final Map<String, Facts> cache = new ConcurrentHashMap<>();

    private MediaProbe() {
    }

    /** Null when ffprobe can't read the file. Cached while the file keeps its size and time. */
    public static Facts probe(File file) {
        Facts cached = cache.get(file.getAbsolutePath());
        if (cached != null && cached.lastModified == file.lastModified() && cached.length == file.length()) {
            return cached;
        }
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json",
                    "-show_format", "-show_streams", file.getAbsolutePath()).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject format = json.optJSONObject("format");
            if (format == null) {
                return null;
            }
            Facts facts = new Facts();
            facts.lastModified = file.lastModified();
            facts.length = file.length();
            facts.durationMs = Math.round(format.optDouble("duration", 0) * 1000);
            facts.bitrate = format.optLong("bit_rate", 0);
            JSONObject tags = format.optJSONObject("tags");
            if (tags != null) {
                facts.title = tag(tags, "title");
                facts.artist = tag(tags, "artist");
                facts.album = tag(tags, "album");
                facts.composer = tag(tags, "composer");
                facts.track = leadingInt(tag(tags, "track"));
                facts.year = leadingInt(tag(tags, "date"));
            }
            JSONArray streams = json.optJSONArray("streams");
            for (int i = 0; streams != null && i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String type = stream.optString("codec_type");
                if ("audio".equals(type)) {
                    facts.hasAudio = true;
                } else if ("video".equals(type) && !facts.hasVideo) {
                    facts.hasVideo = true;
                    facts.width = stream.optInt("width");
                    facts.height = stream.optInt("height");
                    JSONObject streamTags = stream.optJSONObject("tags");
                    if (streamTags != null) {
                        facts.rotation = leadingInt(tag(streamTags, "rotate"));
                    }
                }
            }
            cache.put(file.getAbsolutePath(), facts);
            return facts;
        } catch (IOException | InterruptedException | JSONException e) {
            return null;
        }
    }

    /** The frame at the given time, decoded from a PNG that ffmpeg writes; null if it can't. */
    public static Bitmap frame(File file, long timeUs) {
        try {
            File png = File.createTempFile("frame", ".png");
            // A negative time is clamped to 0, so it gives the frame at the start, whereas Android
            // may return any frame it deems representative.
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(Math.max(0, timeUs) / 1e6),
                    "-i", file.getAbsolutePath(), "-frames:v", "1", png.getAbsolutePath())
                    .redirectErrorStream(true)
                    .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")))
                    .start();
            process.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
            if (process.waitFor() != 0 || png.length() == 0) {
                png.delete();
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(png.getAbsolutePath());
            png.delete();
            return bitmap;
        } catch (IOException | InterruptedException e) {
            return null;
        }
    }

    private static String tag(JSONObject tags, String name) {
        for (java.util.Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equalsIgnoreCase(name)) {
                return tags.optString(key);
            }
        }
        return null;
    }

    private static int leadingInt(String value) {
        if (value == null) {
            return 0;
        }
        int end = 0;
        while (end < value.length() && (Character.isDigit(value.charAt(end)) || (end == 0 && value.charAt(0) == '-'))) {
            end++;
        }
        try {
            return end == 0 ? 0 : Integer.parseInt(value.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/* Stand-in for mobile-ffmpeg (not served by Maven Central): runs the machine's ffprobe on the file. */
package com.arthenica.mobileffmpeg;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FFprobe {
    /** Null when ffprobe fails, as the library answers. */
    public static MediaInformation getMediaInformation(String path) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json", "-show_format", "-show_streams", path).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            return new MediaInformation(json.getJSONObject("format"), json.optJSONArray("streams"));
        } catch (IOException | InterruptedException | JSONException e) {
            return null;
        }
    }
}

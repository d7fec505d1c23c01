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
            Process process = new ProcessBuilder("ffprobe", "-v", "quiet", "-print_format", "json", "-show_format", path).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(out);
            }
            if (process.waitFor() != 0) {
                return null;
            }
            return new MediaInformation(new JSONObject(out.toString("UTF-8")).getJSONObject("format"));
        } catch (IOException | InterruptedException | JSONException e) {
            return null;
        }
    }
}

/* Stand-in for mobile-ffmpeg (not served by Maven Central): what ffprobe tells of one stream. */
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

public class StreamInformation {
    private final JSONObject stream;

    StreamInformation(JSONObject stream) {
        this.stream = stream;
    }

    /** The audio sample rate in Hz, as ffprobe prints it, or null. */
    public String getSampleRate() {
        return stream.has("sample_rate") ? stream.optString("sample_rate") : null;
    }
}

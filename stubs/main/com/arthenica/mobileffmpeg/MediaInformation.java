/* Stand-in for mobile-ffmpeg (not served by Maven Central): what ffprobe tells of a file. */
package com.arthenica.mobileffmpeg;

import org.json.JSONObject;

public class MediaInformation {
    private final JSONObject format;

    MediaInformation(JSONObject format) {
        this.format = format;
    }

    /** The container's bit rate in bits per second, as ffprobe prints it, or null. */
    public String getBitrate() {
        return format.has("bit_rate") ? format.optString("bit_rate") : null;
    }
}

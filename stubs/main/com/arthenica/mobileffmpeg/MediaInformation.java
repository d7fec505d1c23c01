/* Stand-in for mobile-ffmpeg (not served by Maven Central): what ffprobe tells of a file. */
package com.arthenica.mobileffmpeg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MediaInformation {
    private final JSONObject format;
    private final List<StreamInformation> streams = new ArrayList<>();

    MediaInformation(JSONObject format, JSONArray streams) {
        this.format = format;
        for (int i = 0; streams != null && i < streams.length(); i++) {
            this.streams.add(new StreamInformation(streams.optJSONObject(i)));
        }
    }

    /** The file's streams, in ffprobe's order. */
    public List<StreamInformation> getStreams() {
        return streams;
    }

    /** The container's bit rate in bits per second, as ffprobe prints it, or null. */
    public String getBitrate() {
        return format.has("bit_rate") ? format.optString("bit_rate") : null;
    }
}

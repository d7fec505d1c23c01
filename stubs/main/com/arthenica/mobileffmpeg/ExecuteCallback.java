/* Stand-in for mobile-ffmpeg (not served by Maven Central): the callback of FFmpeg.executeAsync. */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}

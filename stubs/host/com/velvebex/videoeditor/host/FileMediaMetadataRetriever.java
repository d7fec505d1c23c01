/*
 * Stand-in for the device's MediaMetadataRetriever, which Robolectric leaves empty: a shadow that
 * answers from the real file (ffprobe for metadata, ffmpeg for a frame).
 */
package com.velvebex.videoeditor.host;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaMetadataRetriever.class)
public class FileMediaMetadataRetriever {
    private File file;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("No such file: " + path);
        }
        file = new File(path);
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : MediaStoreProvider.pathFor(uri));
    }

    @Implementation
    protected String extractMetadata(int keyCode) {
        MediaProbe.Facts facts = file == null ? null : MediaProbe.probe(file);
        if (facts == null) {
            return null;
        }
        switch (keyCode) {
            case MediaMetadataRetriever.METADATA_KEY_DURATION:
                return String.valueOf(facts.durationMs);
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                return facts.hasVideo ? String.valueOf(facts.width) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                return facts.hasVideo ? String.valueOf(facts.height) : null;
            case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                return facts.hasVideo ? String.valueOf(facts.rotation) : null;
            case MediaMetadataRetriever.METADATA_KEY_BITRATE:
                return String.valueOf(facts.bitrate);
            case MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO:
                return facts.hasAudio ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO:
                return facts.hasVideo ? "yes" : null;
            case MediaMetadataRetriever.METADATA_KEY_MIMETYPE:
                // The MIME type comes from the file name's extension alone, whereas Android reads
                // it from the file's container.
                return MediaStoreProvider.mimeType(file.getName());
            case MediaMetadataRetriever.METADATA_KEY_TITLE:
                return facts.title;
            case MediaMetadataRetriever.METADATA_KEY_ARTIST:
                return facts.artist;
            case MediaMetadataRetriever.METADATA_KEY_ALBUM:
                return facts.album;
            default:
                return null;
        }
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        // The option is ignored here, unlike Android, which uses it to choose between sync frames
        // and the frame nearest the time.
        return file == null ? null : MediaProbe.frame(file, timeUs);
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs) {
        return getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    @Implementation
    protected void release() {
        file = null;
    }
}

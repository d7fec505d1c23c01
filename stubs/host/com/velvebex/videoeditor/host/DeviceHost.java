/*
 * Sets up the stand-ins for the device's media framework that Robolectric leaves empty: the
 * MediaStore provider, and MediaPlayer answering durations from the real files. (The shadows of
 * MediaMetadataRetriever and MediaScannerConnection are named in robolectric.properties.)
 */
package com.velvebex.videoeditor.host;

import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

public final class DeviceHost {
    private DeviceHost() {
    }

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(DeviceHost::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource dataSource) {
        String source = sourceOf(dataSource);
        String path = source;
        if (source != null && source.startsWith("content:")) {
            path = MediaStoreProvider.pathFor(Uri.parse(source));
        } else if (source != null && source.startsWith("file:")) {
            path = Uri.parse(source).getPath();
        }
        MediaProbe.Facts facts = path == null ? null : MediaProbe.probe(new File(path));
        return facts == null ? null : new ShadowMediaPlayer.MediaInfo((int) facts.durationMs, 0);
    }

    private static String sourceOf(DataSource dataSource) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(dataSource);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}

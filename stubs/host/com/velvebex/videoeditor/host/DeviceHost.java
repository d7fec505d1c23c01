/*
 * Sets up the stand-ins for the device's media framework that Robolectric leaves empty: the
 * MediaStore provider, and MediaPlayer answering durations from the real files. (The shadows of
 * MediaMetadataRetriever and MediaScannerConnection are named in robolectric.properties.)
 */
package com.velvebex.videoeditor.host;

import android.net.Uri;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

public final class DeviceHost {
    private DeviceHost() {
    }

    public static void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(DeviceHost::mediaInfo);
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the storage roots it read for the whole process, while each Robolectric
     * test has storage of its own (a phone's storage never moves).
     */
    private static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

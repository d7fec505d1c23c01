/*
 * Stand-in for the device's media scanner, which Robolectric leaves empty: MediaStoreProvider
 * reads the storage at each query, so a scan only has to call the listener back with the file's
 * content Uri, as the scanner does once it has indexed the file.
 */
package com.velvebex.videoeditor.host;

import android.content.Context;
import android.media.MediaScannerConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ScanningMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                callback.onScanCompleted(path, MediaStoreProvider.uriFor(path));
            }
        }
    }
}

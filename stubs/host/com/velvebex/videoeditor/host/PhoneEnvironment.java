/*
 * Part of the stand-in for the device: on a phone the public folders (Music, Movies, Pictures,
 * ...) lie inside the external storage directory, where the MediaStore stand-in and FileProvider's
 * external-path look; Robolectric keeps them apart, so this shadow puts them back inside.
 */
package com.velvebex.videoeditor.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class PhoneEnvironment extends ShadowEnvironment {
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File dir = type == null ? getExternalStorageDirectory() : new File(getExternalStorageDirectory(), type);
        dir.mkdirs();
        return dir;
    }
}

/*
 * Holds process-wide static state shared across screens: the chosen media bucket, file path, song
 * and video keys, font, and share text. It also provides small stateless helpers for the cache
 * path, connectivity, file checks, rect rotation and view inflation.
 */
package com.velvebex.videoeditor;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

public class Helper {
    /**
     * These fields start as null until other code assigns them, so readers must handle null.
     */
    public static String BucketId = null;
    public static String BucketName = null;
    public static String BucketPath = null;
    public static String FilePath = null;
    public static String FontStyle = "montserrat_regular.otf";
    public static String emailid = "support@videoeditor.example";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.velvebex.videoeditor";
    public static String share_string = "Video Editor with Slideshow app is Professional Editing tool for your daily needs with most useful and handy Features to edit your video within minutes.";
    public static String song_key = null;
    public static Typeface txtface = null;
    public static String video_key = null;

    public static String GetCacheDirPath(Context context) {
        if (fileExists("" + context.getExternalCacheDir())) {
            return "" + context.getExternalCacheDir();
        }
        // Both branches return the same path string. The only difference is that mkdirs runs when
        // the directory is missing, and its result does not change what is returned.
        new File("" + context.getExternalCacheDir()).mkdirs();
        return "" + context.getExternalCacheDir();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when there is an active network that is connected or connecting. With no
        // active network it returns false.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    // Rotates the rect's center around the pivot (pivotX, pivotY) by degrees, keeping its size.
    public static void rotateRect(RectF rectF, float pivotX, float pivotY, float degrees) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float sin = (float) Math.sin(Math.toRadians(degrees));
        float cos = (float) Math.cos(Math.toRadians(degrees));
        float dx = centerX - pivotX;
        float dy = centerY - pivotY;
        // Applies a 2D rotation to the center about the pivot: new x = dx·cos − dy·sin + pivotX
        // and new y = dx·sin + dy·cos + pivotY, then offsets the rect by the difference. Example:
        // center (2,0), pivot (0,0) and 90 degrees give dx=2 and dy=0, a new center of about
        // (0,2), and an offset of about (-2,2).
        rectF.offset((((dx * cos) + pivotX) - (dy * sin)) - centerX, ((dx * sin) + ((dy * cos) + pivotY)) - centerY);
    }

    public static View inflateView(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // Uses parent only for its context. The layout is attached to root only when attachToRoot
        // is true.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

}

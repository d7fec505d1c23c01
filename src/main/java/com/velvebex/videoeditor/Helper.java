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
    public static String BucketId = null;
    public static String BucketName = null;
    public static String BucketPath = null;
    public static String FilePath = null;
    public static String FontStyle = "montserrat_regular.otf";
    public static String emailid = "support@videoeditor.example";
    public static String package_name = "https://play.google.com/store/apps/details?id=com.velvebex.videoeditor";
    public static String share_string = "Video Editor with Slideshow app is Professional Editing tool for your daily needs with most useful and handy Features to edit your video within minutes.";
    public static String song_key = null;
    public static Typeface txtface = null;
    public static String video_key = null;

    public static String GetCacheDirPath(Context context) {
        // The external cache directory is created if absent, and its path is returned as a string.
        if (fileExists("" + context.getExternalCacheDir())) {
            return "" + context.getExternalCacheDir();
        }
        new File("" + context.getExternalCacheDir()).mkdirs();
        return "" + context.getExternalCacheDir();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // False when there is no active network at all, as well as when one exists but is not
        // connecting.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    public static boolean fileExists(String str) {
        return new File(str).exists();
    }

    // Rotates the rect's center around the pivot (f, f2) by f3 degrees, keeping its size.
    public static void rotateRect(RectF rectF, float f, float f2, float f3) {
        float centerX = rectF.centerX();
        float centerY = rectF.centerY();
        float sin = (float) Math.sin(Math.toRadians(f3));
        float cos = (float) Math.cos(Math.toRadians(f3));
        float f4 = centerX - f;
        float f5 = centerY - f2;
        // Only the center moves. For example, a rect centered at (10, 0) with pivot (0, 0) and 90
        // degrees gets offset (-10, 10), putting its center at (0, 10).
        rectF.offset((((f4 * cos) + f) - (f5 * sin)) - centerX, ((f4 * sin) + ((f5 * cos) + f2)) - centerY);
    }

    public static View inflateView(ViewGroup viewGroup, int i, ViewGroup viewGroup2, boolean z) {
        // Uses viewGroup only for its context. The layout is attached to viewGroup2 only when z is
        // true.
        return LayoutInflater.from(viewGroup.getContext()).inflate(i, viewGroup2, z);
    }

}

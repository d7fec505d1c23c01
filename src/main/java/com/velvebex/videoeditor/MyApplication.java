package com.velvebex.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static FirebaseRemoteConfig firebaseRemoteConfig;
    public static boolean adsDisabled = false;

    /**
     * The app's work folder (previews, temporary audio). The screens know it under four names;
     * all four hold this one folder.
     */
    public static File appDirectory;
    public static File appDir;
    public static File f9626a;
    public static String appFolder;

    /** The folder the music tools write to and the saved-audio lists read from. */
    public static String audioeditor;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appDirectory = new File(Environment.getExternalStorageDirectory(), ".VideoEditor");
        appDirectory.mkdirs();
        appDir = appDirectory;
        f9626a = appDirectory;
        appFolder = appDirectory.getAbsolutePath();
        audioeditor = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Audio Editor").getAbsolutePath();
        initialize();
    }

    /** Sets the remote config defaults, which the ad code reads even when ads are off. */
    public static void initialize() {
        adsDisabled = false;
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("Interval", 30000L);
        defaults.put("Interstitial", "interstitial");
        defaults.put("Native", "native");
        defaults.put("Banner", "banner");
        defaults.put("AppOpen", "app_open");
        firebaseRemoteConfig.setDefaultsAsync(defaults);
    }

    public static void showMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}

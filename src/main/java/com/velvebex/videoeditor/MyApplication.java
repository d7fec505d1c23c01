package com.velvebex.videoeditor;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velvebex.videoeditor.slideshow.FileUtils;
import com.velvebex.videoeditor.slideshow.THEMES;
import com.velvebex.videoeditor.slideshow.data.ImageData;
import com.velvebex.videoeditor.slideshow.data.MusicData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
    private static MyApplication instance;
    public static FirebaseRemoteConfig firebaseRemoteConfig;
    public static boolean adsDisabled = false;

    /** The app's work folder (previews, temporary audio); appFolder is its path. */
    public static File appDirectory;
    public static String appFolder;

    /** The folder the music tools write to and the saved-audio lists read from. */
    public static String audioeditor;

    /** Set to stop the frame generation that is running (slideshow). */
    public static volatile boolean isBreak = false;
    /** The size the slideshow frames are rendered at. */
    public static int VIDEO_WIDTH = 500;
    public static int VIDEO_HEIGHT = 500;

    /** Slideshow state: the photos picked, in order, and the albums they are picked from (bucket name to its images). */
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    public HashMap<String, ArrayList<ImageData>> allAlbum;
    private String currentAlbum;
    /** The paths of the frames rendered so far, in the order the preview plays them. */
    public final ArrayList<String> videoImages = new ArrayList<>();
    public THEMES selected_theme = THEMES.Shine;
    public MusicData musicData;
    private float second = 2.0f;
    private int frame = -1;
    public boolean isEditModeEnable = false;
    public boolean isFromSdCardAudio = false;
    public boolean isArranging = false;
    public int minPos = Integer.MAX_VALUE;
    public int currentIndex = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appDirectory = new File(Environment.getExternalStorageDirectory(), ".VideoEditor");
        appDirectory.mkdirs();
        appFolder = appDirectory.getAbsolutePath();
        audioeditor = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Audio Editor").getAbsolutePath();
        FileUtils.frameFile = new File(appDirectory, "frame.png");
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
        showMessage(activity, message);
    }

    /** Reads the device's images into albums, keyed by bucket name, newest first. */
    public void initAlbum() {
        allAlbum = new HashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageData image = new ImageData();
            image.imagePath = cursor.getString(0);
            image.albumName = cursor.getString(1);
            if (!allAlbum.containsKey(image.albumName)) {
                allAlbum.put(image.albumName, new ArrayList<ImageData>());
            }
            allAlbum.get(image.albumName).add(image);
        }
        cursor.close();
    }

    public HashMap<String, ArrayList<ImageData>> getAlbums() {
        return allAlbum;
    }

    public ArrayList<ImageData> getImagesByAlbum(String album) {
        ArrayList<ImageData> images = allAlbum == null ? null : allAlbum.get(album);
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public String getCurrentAlbum() {
        return currentAlbum;
    }

    public void setCurrentAlbum(String album) {
        currentAlbum = album;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    /** Appends the image; its badge shows its place in the selection. */
    public void addSelectedImage(ImageData image) {
        selectedImages.add(image);
        image.imageCount++;
        image.order = selectedImages.size();
    }

    public void addSelectedImages(ArrayList<ImageData> images) {
        selectedImages.addAll(images);
    }

    public void removeSelectedImage(int position) {
        ImageData image = selectedImages.remove(position);
        image.imageCount--;
        image.order = 0;
        renumberSelection();
    }

    public void replaceSelectedImages(ArrayList<ImageData> images) {
        selectedImages.clear();
        selectedImages.addAll(images);
        renumberSelection();
    }

    /** Each selected image's badge shows its place in the selection. */
    private void renumberSelection() {
        for (int i = 0; i < selectedImages.size(); i++) {
            selectedImages.get(i).order = i + 1;
        }
    }

    /** Clears the count and badge of every image in every album. */
    public void clearAllSelection() {
        if (allAlbum == null) {
            return;
        }
        for (ArrayList<ImageData> images : allAlbum.values()) {
            for (ImageData image : images) {
                image.imageCount = 0;
                image.order = 0;
            }
        }
    }

    /** The theme's name, as the frame service and the theme folders know it; always that of selected_theme. */
    public String getCurrentTheme() {
        return selected_theme.toString();
    }

    public void setCurrentTheme(String theme) {
        selected_theme = THEMES.valueOf(theme);
    }

    public void saveTheme(String theme) {
        setCurrentTheme(theme);
    }

    /** Seconds per photo; the Time tab reads it as the speed. */
    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public float getSpeed() {
        return second;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public void initMusicData() {
        setMusicData(null);
    }

    public MusicData getMusicData() {
        return musicData;
    }

    /** Null means no track picked by the user, so the theme's own track plays again. */
    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
        if (musicData == null) {
            isFromSdCardAudio = false;
        }
    }
}

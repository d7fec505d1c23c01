package com.velvebex.videoeditor.slideshow;

import android.os.Environment;

import com.velvebex.videoeditor.MyApplication;

import java.io.File;

/**
 * The slideshow's folders: one per theme for its rendered frames, a temp folder for the video
 * being written, and the output folder the slideshow list reads.
 */
public class FileUtils {
    /** The chosen frame, stretched to the video size, that the export lays over the video (set by MyApplication). */
    public static File frameFile;

    public static File getThemeDir(String theme) {
        File dir = new File(MyApplication.appDirectory, ".frames/" + theme);
        dir.mkdirs();
        return dir;
    }

    public static File getTempDir() {
        File dir = new File(MyApplication.appDirectory, ".temp");
        dir.mkdirs();
        return dir;
    }

    public static File getOutputDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Slideshow Maker");
        dir.mkdirs();
        return dir;
    }

    public static void deleteThemeDir(String theme) {
        deleteFile(new File(MyApplication.appDirectory, ".frames/" + theme));
    }

    public static void deleteTempDir() {
        deleteFile(new File(MyApplication.appDirectory, ".temp"));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}

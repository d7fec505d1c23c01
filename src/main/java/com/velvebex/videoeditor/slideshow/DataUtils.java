/*
 * Utility helpers for the slideshow code: text checks and accent-insensitive artist search, size,
 * date and duration formatting, Android version checks, and MediaStore access. getSavedVideos
 * queries the Movies "Slideshow Maker" folder and builds MediaInfo rows. getVideoDuration reads
 * the length of a single file, and deleteFromMediaStore removes a path's index entry. All methods
 * are static and hold no state between calls.
 */
package com.velvebex.videoeditor.slideshow;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.ImageView;

import com.velvebex.videoeditor.slideshow.data.MediaInfo;
import com.velvebex.videoeditor.slideshow.data.MusicData;

import java.text.DecimalFormat;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DataUtils {
    /**
     * Each entry is matched as a plain substring by containsSpecialChar, not as a regex, so "."
     * and "^" have no special meaning.
     */
    public static final String[] SPECIAL_CHARS = {".", "%", "/", "#", "^", ":", "?", ","};

    /**
     * Returns true at the first entry found in text. A null text throws NullPointerException.
     */
    public static boolean containsSpecialChar(String text) {
        for (String specialChar : SPECIAL_CHARS) {
            if (text.contains(specialChar)) {
                return true;
            }
        }
        return false;
    }

    /**
     * NFD splits an accented letter into its base letter plus combining marks, and the regex then
     * strips those marks. Đ/đ have no such decomposition, so they are mapped by hand. For example,
     * "Điện" becomes "Dien".
     */
    public static String removeDiacritics(String text) {
        String strNormalize = Normalizer.normalize(text, Normalizer.Form.NFD);
        Pattern patternCompile = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return patternCompile.matcher(strNormalize).replaceAll("").replaceAll("Đ", "D").replaceAll("đ", "d");
    }

    /**
     * Both the query and each artist are lowercased and then stripped of accents, so the match
     * ignores case and accents. An empty artist matches every track, because contains("") is true.
     * Any track whose getArtist() returns null throws.
     */
    public static ArrayList<MusicData> filterMusicByArtist(List<MusicData>list, String artist) {
        String strQuery = removeDiacritics(artist.toLowerCase());
        ArrayList<MusicData> arrayList = new ArrayList<>();
        for (MusicData musicData : list) {
            if (removeDiacritics(musicData.getArtist().toLowerCase()).contains(strQuery)) {
                arrayList.add(musicData);
            }
        }
        return arrayList;
    }

    public static boolean isServiceRunning(Class<?> cls, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match compares fully qualified
        // class names.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The thresholds are 1024², 1024³ and 1024⁴. For example, 1536 bytes gives "1.50 Kb" and
     * 5242880 gives "5.00 Mb". Anything from 1024⁴ up returns an empty string. The decimal
     * separator follows the default locale.
     */
    public static String formatFileSize(long bytes) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        float size = (float) bytes;
        if (size < 1048576.0f) {
            return decimalFormat.format(size / 1024.0f) + " Kb";
        }
        if (size < 1.07374182E9f) {
            return decimalFormat.format(size / 1048576.0f) + " Mb";
        }
        if (size < 1.09951163E12f) {
            return decimalFormat.format(size / 1.07374182E9f) + " Gb";
        }
        return "";
    }

    /**
     * millis must be epoch milliseconds as a decimal string; otherwise parseLong throws
     * NumberFormatException.
     */
    public static String formatDate(String millis, String format) {
        return DateFormat.format(format, Long.parseLong(millis)).toString();
    }

    public static List<MediaInfo> getSavedVideos(Context context, int sortMode) {
        String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/Slideshow Maker";
        String sortOrder = "title";
        // Modes 0 to 3 are title ascending, title descending, date added ascending and date added
        // descending. Any other value keeps the title-ascending default.
        if (sortMode != 0) {
            if (sortMode == 1) {
                sortOrder = "title DESC";
            } else if (sortMode == 2) {
                sortOrder = "date_added ASC";
            } else if (sortMode == 3) {
                sortOrder = "date_added DESC";
            }
        }
        ArrayList<MediaInfo> arrayList = new ArrayList<>();
        Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.RESOLUTION};
        // The folder path is wrapped in % wildcards, so any row whose _data contains it matches,
        // including files in subfolders.
        Cursor cursorQuery = context.getContentResolver().query(contentUri, projection, "_data like ?", new String[]{"%" + folderPath + "%"}, sortOrder);
        if (cursorQuery != null && cursorQuery.moveToNext()) {
            int durationIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.DURATION);
            int pathIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.DATA);
            int titleIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.TITLE);
            int dateAddedIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
            int dateModifiedIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED);
            int resolutionIndex = cursorQuery.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
            do {
                try {
                    // Rows with no path or a non-positive duration are skipped. Any exception on a
                    // row is printed and only that row is lost.
                    if (cursorQuery.getString(pathIndex) != null && cursorQuery.getLong(durationIndex) > 0) {
                        MediaInfo mediaInfo = new MediaInfo();
                        if (String.valueOf(dateAddedIndex).length() < 13) {
                            mediaInfo.offset = cursorQuery.getLong(dateAddedIndex) * 1000L;
                        } else {
                            mediaInfo.offset = cursorQuery.getLong(dateAddedIndex);
                        }
                        mediaInfo.duration = cursorQuery.getLong(durationIndex);
                        mediaInfo.filePath = cursorQuery.getString(pathIndex);
                        mediaInfo.fileName = cursorQuery.getString(titleIndex);
                        // date_modified is read as seconds and scaled to milliseconds.
                        mediaInfo.setModifiedTime(cursorQuery.getLong(dateModifiedIndex) * 1000L);
                        mediaInfo.setSelected(false);
                        // The resolution column, not the title column, is stored through setTitle.
                        mediaInfo.setTitle(cursorQuery.getString(resolutionIndex));
                        arrayList.add(mediaInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursorQuery.moveToNext());
        }
        // The cursor is closed on both paths, including when the query returned no rows.
        if (cursorQuery != null) {
            cursorQuery.close();
        }
        return arrayList;
    }

    public static boolean hasImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        boolean hasDrawable = drawable != null;
        // True whenever a drawable is set, except a BitmapDrawable counts only if it still holds a
        // bitmap.
        return (!hasDrawable || !(drawable instanceof BitmapDrawable)) ? hasDrawable : ((BitmapDrawable) drawable).getBitmap() != null;
    }

    /**
     * For example, 3725000 ms gives hours 1, minutes 2 and seconds 5, so "1:02:05". 65000 ms has
     * no hours, so it gives "01:05".
     */
    public static String formatDuration(long millis) {
        long seconds = (millis / 1000) % 60;
        long minutes = (millis / 60000) % 60;
        long hours = millis / 3600000;
        String secondsPad = seconds < 10 ? "0" : "";
        String minutesPad = minutes < 10 ? "0" : "";
        String hoursText = "" + hours;
        String minutesText = minutesPad + minutes;
        String secondsText = secondsPad + seconds;
        if (hours <= 0) {
            return minutesText + ":" + secondsText;
        }
        return hoursText + ":" + minutesText + ":" + secondsText;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopMr1() {
        // Only API 22 exactly, unlike isLollipopOrAbove.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    // Duration in milliseconds, or -1 if it cannot be read
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            // A missing duration yields null, and Integer.valueOf(null) throws
            // NumberFormatException. That is caught, so the method returns -1.
            return Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // Runs on both the success and failure paths, so the retriever is released before
                // the method returns.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void deleteFromMediaStore(Context context, String path) {
        // Removes Files rows on the external volume whose _data equals path exactly, then logs the
        // number of rows deleted.
        Log.e("bbb","result___"+context.getContentResolver().delete(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), "_data=?", new String[]{path}));
    }
}

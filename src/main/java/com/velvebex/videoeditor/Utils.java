/*
 * Static helpers for the editor's media files: sharing a video, image or GIF through the system
 * chooser, deleting files together with their MediaStore rows, formatting durations, reading a
 * video's frame rate with MediaExtractor, marking an audio file as ringtone, notification or
 * alarm, and looking up audio ids. The delete helpers pair a java.io.File delete with a
 * ContentResolver delete matched on the DATA column. The image and video deletes then ask
 * MediaScannerConnection to rescan the path. No state is kept between calls, and the helpers that
 * query close their own cursor or release their own extractor.
 */
package com.velvebex.videoeditor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * Sends the video as EXTRA_STREAM, the share text plus app link as EXTRA_TEXT and the app name
     * as subject. The Uri always comes from FileProvider for the authority
     * com.velvebex.videoeditor.provider, which must be declared with a path covering the file or
     * getUriForFile throws; that and any other exception is only printed, so the user sees
     * nothing.
     */
    public static void shareVideo(Context context, String path) {
        try {
            String shareBody = context.getResources().getString(R.string.share_string) + " " + Helper.app_link;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
            sharingIntent.setType("video/*");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.velvebex.videoeditor.provider", new File(path)));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below Android N a plain file Uri is shared; from N on, handing a file Uri to another app
     * throws FileUriExposedException, so the FileProvider Uri is used instead. Unlike shareVideo,
     * no text or subject is attached.
     */
    public static void shareImage(Context context, String path) {
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/*");
            Uri screenshotUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                screenshotUri = Uri.fromFile(new File(path));
            } else {
                screenshotUri = FileProvider.getUriForFile(context, "com.velvebex.videoeditor.provider", new File(path));
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareGif(Context context, String path) {
        try {

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("image/gif");
            Uri screenshotUri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                screenshotUri = Uri.fromFile(new File(path));
            } else {
                screenshotUri = FileProvider.getUriForFile(context, "com.velvebex.videoeditor.provider", new File(path));
            }
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the MediaStore row before deleting the file, the reverse order of deleteFileAndScan.
     * The result is only the outcome of File.delete: false when the file is missing or cannot be
     * removed, even if the row was deleted.
     */
    public static boolean deleteImageFile(Context context, String path) {
        boolean deleted = false;
        File file = new File(path);
        removeImageFromMediaStore(path, context);
        if (file.delete()) {
            deleted = true;
        }
        return deleted;
    }

    /**
     * Matches the row whose DATA column equals path exactly, so a differently written path to the
     * same file finds nothing. Only the first matching row is deleted, and the rescan is requested
     * only when a row was found.
     */
    private static void removeImageFromMediaStore(String path, Context c) {
        String[] projection = {MediaStore.Images.Media._ID};
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = {path};
        Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            ContentResolver cr = c.getContentResolver();
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            cr.delete(uri, null, null);
            scanMediaFile(path, c);
        }
        cursor.close();
    }

    /**
     * MediaScannerConnection.scanFile returns at once and scans in the background; this listener
     * ignores the result, so callers cannot wait for the scan to finish.
     */
    public static void scanMediaFile(String path, Context c) {
        MediaScannerConnection.scanFile(c, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {

            }
        });
    }

    /**
     * Returns the text after the last dot, e.g. "clip.mp4" gives "mp4". With no dot lastIndexOf is
     * -1, the start becomes 0 and the whole path is returned; a null path gives the empty string.
     */
    public static String getFileExtension(String path){
        String ext = "";


        if(path != null){
            ext = path.substring(path.lastIndexOf(".") + 1, path.length());
        }


        return ext;
    }


    /**
     * duration is read in seconds. For 3725: seconds 5, minutes 62 % 60 = 2, hours 1, so the long
     * resource format is used; below 3600 the short one is chosen. Both formats receive hours,
     * minutes and seconds in that order, so the resource strings decide which of them appear.
     */
    public static final String formatDurationLocalized(Context context, long duration) {
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = (duration / 3600);
        String timeStr;
        if (hours == 0)
            timeStr = String.format(context.getResources().getString(R.string.durationformatshort), hours, minutes, seconds);
        else
            timeStr = String.format(context.getResources().getString(R.string.durationformatlong), hours, minutes, seconds);
        return timeStr;
    }

    /**
     * Takes milliseconds: 3725000 gives 5 s, 2 min and 1 h, printed as 01:02:05. Hours are not
     * wrapped, so 360000000 ms prints as 100:00:00.
     */
    public static final String formatTimecode(int durationMs) {
        int seconds = (durationMs / 1000) % 60;
        int minutes = (durationMs / 60000) % 60;
        int hours = (durationMs / 3600000);
        String timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        return timeStr;
    }




    /**
     * Walks every track and keeps KEY_FRAME_RATE from the last video track that has it. Any
     * exception, such as an unreadable path, returns 0 instead, and the finally block releases the
     * extractor on both paths.
     */
    public static int getVideoFrameRate(String videoPath) {
        MediaExtractor extractor = new MediaExtractor();
        int frameRate = 24; // default when no video track reports a frame rate
        try {
            extractor.setDataSource(videoPath);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return frameRate;
    }


    /**
     * Same computation as getFileExtension, with the same no-dot and null results.
     */
    public static String getExtension(String path){
        String ext = "";


        if(path != null){
            ext = path.substring(path.lastIndexOf(".") + 1, path.length());
        }


        return ext;
    }


    /**
     * type is RingtoneManager.TYPE_RINGTONE, TYPE_NOTIFICATION or TYPE_ALARM. The same value is
     * passed to setActualDefaultRingtoneUri. The context must be an Activity because
     * of the cast before showMessage.
     */
    public static void setAsRingtone(Context context, String path, int type) {

        // Builds the DATA, MIME_TYPE and SIZE values for the update; file.length() is 0 when the
        // file does not exist.
        if (path != null) {
            File file = new File(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            // getContentUriForPath picks the internal or external audio table from the path, and
            // the query then looks for the row whose DATA equals path.
            Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(path);
            Cursor cursor = context.getContentResolver().query(ringtoneUri,
                    null, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null);
            // Only when a row matches are the flags set and the row updated; at most one IS_ flag
            // is added, and a type other than the three adds none. Column 0 of the first row, with
            // all columns requested, is read as the id.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                String id = cursor.getString(0);
                if (type == RingtoneManager.TYPE_RINGTONE) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                }
                if (type == RingtoneManager.TYPE_NOTIFICATION) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                }
                if (type == RingtoneManager.TYPE_ALARM) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                }

                context.getContentResolver().update(ringtoneUri, values, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                try {
                    // The id is appended to the same table Uri; a non-numeric id or a refused
                    // write of the system setting is caught here and printed, and the method
                    // carries on.
                    RingtoneManager.setActualDefaultRingtoneUri(context, type, ContentUris.withAppendedId(ringtoneUri, Long.parseLong(id)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // The success message is shown whenever path is non-null, whether or not a row matched
            // or the setting was written.
            MyApplication.showMessage((Activity) context, context.getResources().getString(R.string.set_success));
        }

    }

    /**
     * Returns 0 when the cursor is null or nothing matches DATA = path. With several matches the
     * loop overwrites id each time, so the last row in TITLE ascending order wins.
     */
    public static long getAudioIdByPath(Context context, String path) {
        long id = 0;
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String[] selectionArgs = new String[]{path};
        Cursor cursor = contentResolver.query(uri, projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {

                String ids = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                id = Long.parseLong(ids);
            }
            cursor.close();
        }
        return id;
    }


    /**
     * Same lookup as getVideoFrameRate: frame rate of the last video track that reports one, 24
     * when none does, 0 on any exception.
     */
    public static int getVideoFps(String pathName) {
        MediaExtractor extractor = new MediaExtractor();
        int frameRate = 24; // default when no video track reports a frame rate
        try {
            extractor.setDataSource(pathName);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }

        } catch (Exception e) {
            return 0;
        } finally {
            extractor.release();
        }
        return frameRate;
    }


    /**
     * Builds an _id IN (...) filter from the ids, deletes those audio rows from MediaStore, then
     * tries to delete the files at their DATA paths read from the cursor. Returns true only if
     * every file is gone.
     */
    public static boolean deleteAudioFiles(Context context, long[] _songList) {
        final String[] projection = {BaseColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.Audio.AudioColumns.ALBUM_ID};
        StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns._ID + " IN (");
        // For ids {3, 7, 9} this builds "_id IN (3,7,9)"; the ids are appended as numbers, so no
        // selection arguments are passed. An empty array gives "_id IN ()".
        for (int i = 0; i < _songList.length; i++) {
            where.append(_songList[i]);
            if (i < _songList.length - 1) {
                where.append(",");
            }
        }
        where.append(")");
        Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                where.toString(), null, null);
        boolean deleted = false;
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                c.moveToNext();
            }
            // The rows are deleted before the files, and the file paths are still read from the
            // cursor queried earlier.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where.toString(), null);
            c.moveToFirst();
            // deleted starts true only when at least one row was found, so ids that match nothing
            // return false.
            deleted = c.getCount() > 0;
            while (!c.isAfterLast()) {
                try {
                    // Column 1 is DATA in the projection. A null path makes new File throw, and
                    // the catch below turns that into a false result.
                    File f = new File(c.getString(1));
                    if (f.delete()) {
                        c.moveToNext();
                    } else {
                        // The row's delete may have removed the file already.
                        deleted = deleted && !f.exists();
                        c.moveToNext();
                    }
                } catch (Exception e) {
                    deleted = false;
                    c.moveToNext();
                }
            }
            c.close();
        }
        context.getContentResolver().notifyChange(Uri.parse("content://media"), null);
        return deleted;
    }

    /**
     * Deletes the file first, then removes the video row keyed by its absolute path; the returned
     * value is only the file deletion result.
     */
    public static Boolean deleteFileAndScan(String fileLocation, Context context) {
        File file = new File(fileLocation);
        Boolean isDel = file.delete();
        removeVideoFromMediaStore(file.getAbsolutePath(), context);
        return isDel;
    }

    /**
     * Video counterpart of removeImageFromMediaStore: same exact DATA match, first row only,
     * rescan only after a row is deleted.
     */
    private static void removeVideoFromMediaStore(String path, Context c) {
        String[] projection = {MediaStore.Video.Media._ID};
        String selection = MediaStore.Video.Media.DATA + " = ?";
        String[] selectionArgs = {path};
        Cursor cursor = c.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
            ContentResolver cr = c.getContentResolver();
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
            cr.delete(uri, null, null);
            scanVideoFile(path, c);
        }
        cursor.close();
    }

    /**
     * Same background scan as scanMediaFile, using the shared no-op listener class.
     */
    public static void scanVideoFile(final String path, final Context c) {
        MediaScannerConnection.scanFile(c, new String[]{path}, null, new EmptyScanListener());
    }

    /**
     * Listener that ignores scan completion, for callers that only need the rescan to be
     * requested.
     */
    static class EmptyScanListener implements MediaScannerConnection.OnScanCompletedListener {
        public void onScanCompleted(String path, Uri uri) {
        }
    }


}

/*
 * Stand-in for the device's MediaStore provider (authority "media"), which Robolectric leaves
 * empty. It answers each query from the media files lying in external storage at that moment (so
 * the app's own new outputs appear), with facts read from the files by ffprobe, and lets SQLite
 * evaluate the projection, selection and sort order the app gives. Each file keeps one _id, so
 * content Uris map back to the same file (delete, openFile).
 */
package com.velvebex.videoeditor.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class MediaStoreProvider extends ContentProvider {
    static final int TYPE_IMAGE = 1;
    static final int TYPE_AUDIO = 2;
    static final int TYPE_VIDEO = 3;

    private static final Map<String, Long> ids = new ConcurrentHashMap<>();
    private static final Map<Long, String> paths = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(1);

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, _display_name TEXT,"
            + " mime_type TEXT, media_type INTEGER, duration INTEGER, _size INTEGER, bucket_id TEXT,"
            + " bucket_display_name TEXT, relative_path TEXT, date_added INTEGER, date_modified INTEGER,"
            + " date_taken INTEGER, album_id INTEGER, album TEXT, artist TEXT, artist_id INTEGER, composer TEXT,"
            + " track INTEGER, year INTEGER, is_music INTEGER, is_ringtone INTEGER, is_notification INTEGER,"
            + " is_alarm INTEGER, is_podcast INTEGER, resolution TEXT, width INTEGER, height INTEGER,"
            + " orientation INTEGER";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The content Uri of a file that lies in external storage, or null if it is no media file. */
    public static Uri uriFor(String path) {
        File file = new File(path);
        int type = mediaType(file.getName());
        if (type == 0) {
            return null;
        }
        String kind = type == TYPE_AUDIO ? "audio" : type == TYPE_VIDEO ? "video" : "images";
        return ContentUris.withAppendedId(Uri.parse("content://media/external/" + kind + "/media"), idFor(file));
    }

    /** The file a media content Uri names, or null. */
    public static String pathFor(Uri uri) {
        try {
            return paths.get(ContentUris.parseId(uri));
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = table(uri);
        return new CursorWrapper(db.query("files", projection, selection, selectionArgs, null, null, sortOrder)) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (SQLiteDatabase db = table(uri);
             Cursor cursor = db.query("files", new String[]{"_data"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                if (new File(cursor.getString(0)).delete()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Album art Uris always fail here, whereas the platform serves a cover for an album that
        // has one.
        String path = uri.getPathSegments().contains("albumart") ? null : pathFor(uri);
        if (path == null) {
            throw new FileNotFoundException("No media file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        String path = pathFor(uri);
        return path == null ? null : mimeType(path);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // No row is made from the values: only _data is read, and a Uri comes back just when that
        // name has a known media extension, while the platform creates an entry and returns its
        // new Uri.
        String path = values == null ? null : values.getAsString("_data");
        return path == null ? null : uriFor(path);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed and 0 is returned for any update, whereas the platform writes the
        // given values to the matching rows.
        return 0;
    }

    /** A fresh in-memory table of the media files the Uri covers (one kind, or all for "file"). */
    private SQLiteDatabase table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        String kind = segments.size() > 1 ? segments.get(1) : "file";
        int wanted = "audio".equals(kind) ? TYPE_AUDIO : "video".equals(kind) ? TYPE_VIDEO : "images".equals(kind) ? TYPE_IMAGE : 0;
        Long onlyId = null;
        if (segments.size() > 3 || (segments.size() == 3 && "file".equals(kind))) {
            try {
                onlyId = ContentUris.parseId(uri);
            } catch (RuntimeException ignored) {
            }
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            int type = mediaType(file.getName());
            if (type == 0 || (wanted != 0 && type != wanted)) {
                continue;
            }
            long id = idFor(file);
            if (onlyId != null && onlyId != id) {
                continue;
            }
            MediaProbe.Facts facts = MediaProbe.probe(file);
            if (facts == null) {
                continue;
            }
            db.insert("files", null, row(file, id, type, facts));
        }
        return db;
    }

    private static ContentValues row(File file, long id, int type, MediaProbe.Facts facts) {
        String name = file.getName();
        String base = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        File parent = file.getParentFile();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("_data", file.getAbsolutePath());
        v.put("title", facts.title != null && !facts.title.isEmpty() ? facts.title : base);
        v.put("_display_name", name);
        v.put("mime_type", mimeType(name));
        v.put("media_type", type);
        v.put("_size", file.length());
        v.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
        v.put("bucket_display_name", parent.getName());
        v.put("relative_path", parent.getAbsolutePath().startsWith(root) ? parent.getAbsolutePath().substring(root.length()).replaceFirst("^/", "") + "/" : "");
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("date_taken", file.lastModified());
        if (type != TYPE_IMAGE) {
            v.put("duration", facts.durationMs);
        }
        if (type == TYPE_AUDIO) {
            String album = facts.album != null ? facts.album : parent.getName();
            v.put("album", album);
            // These ids are name hashes masked to non-negative values, not row ids of album or
            // artist tables as on the platform.
            v.put("album_id", (long) (album.hashCode() & 0x7fffffff));
            String artist = facts.artist != null ? facts.artist : "<unknown>";
            v.put("artist", artist);
            v.put("artist_id", (long) (artist.hashCode() & 0x7fffffff));
            v.put("composer", facts.composer);
            v.put("track", facts.track);
            v.put("year", facts.year);
            // Every audio file is flagged as music and as nothing else, wherever it lies, unlike
            // the platform, which sets these flags by folder.
            v.put("is_music", 1);
            v.put("is_ringtone", 0);
            v.put("is_notification", 0);
            v.put("is_alarm", 0);
            v.put("is_podcast", 0);
        } else {
            v.put("width", facts.width);
            v.put("height", facts.height);
            v.put("resolution", facts.width + "x" + facts.height);
            v.put("orientation", facts.rotation);
        }
        return v;
    }

    /** Media files below dir, leaving out hidden folders, those with .nomedia, and Android/. */
    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                if (!(child.getName().equals("Android") && dir.equals(Environment.getExternalStorageDirectory()))) {
                    collect(child, out);
                }
            } else if (child.length() > 0) {
                out.add(child);
            }
        }
    }

    private static long idFor(File file) {
        String path = file.getAbsolutePath();
        return ids.computeIfAbsent(path, p -> {
            long id = nextId.getAndIncrement();
            paths.put(id, p);
            return id;
        });
    }

    static int mediaType(String name) {
        String mime = mimeType(name);
        if (mime == null) {
            return 0;
        }
        return mime.startsWith("audio/") ? TYPE_AUDIO : mime.startsWith("video/") ? TYPE_VIDEO : TYPE_IMAGE;
    }

    static String mimeType(String name) {
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "wav": return "audio/x-wav";
            case "flac": return "audio/flac";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            case "ogg": return "audio/ogg";
            case "amr": return "audio/amr";
            case "mp4": return "video/mp4";
            case "mkv": return "video/x-matroska";
            case "avi": return "video/avi";
            case "flv": return "video/x-flv";
            case "mov": return "video/quicktime";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            case "wmv": return "video/x-ms-wmv";
            case "jpg":
            case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            default: return null;
        }
    }
}

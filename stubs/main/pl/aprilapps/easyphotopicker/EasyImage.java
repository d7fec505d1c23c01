/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker, not served by Maven Central). openGallery
 * asks the system for images with ACTION_GET_CONTENT; handleActivityResult copies each chosen
 * image into the app's cache folder and hands the copies to the callbacks.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a picker whose settings are fixed at build(). openGallery starts the system chooser. The
 * host activity must pass its result to handleActivityResult, which reads one or several URIs,
 * copies each into the cache folder and reports every copy in one callback. If any copy fails, it
 * reports only the error, not the copies already made.
 */
public class EasyImage {
    static final int REQUEST_GALLERY = 34961;

    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onImagePickerError(Throwable error, MediaSource source);

        void onCanceled(MediaSource source);
    }

    private final String folderName;
    private final boolean allowMultiple;

    private EasyImage(Builder builder) {
        folderName = builder.folderName;
        allowMultiple = builder.allowMultiple;
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Results of other requests are left alone. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            callbacks.onCanceled(MediaSource.GALLERY);
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        try {
            File folder = new File(activity.getCacheDir(), folderName == null ? "EasyImage" : folderName);
            folder.mkdirs();
            MediaFile[] files = new MediaFile[uris.size()];
            for (int i = 0; i < files.length; i++) {
                Uri uri = uris.get(i);
                File copy = new File(folder, "picked_" + System.currentTimeMillis() + "_" + i);
                try (InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                        : activity.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(copy)) {
                    in.transferTo(out);
                }
                files[i] = new MediaFile(uri, copy);
            }
            callbacks.onMediaFilesPicked(files, MediaSource.GALLERY);
        } catch (IOException | RuntimeException e) {
            callbacks.onImagePickerError(e, MediaSource.GALLERY);
        }
    }

    public static class Builder {
        private String folderName;
        private boolean allowMultiple;

        public Builder(Context context) {
        }

        /** Copies always stay in the app's own folder; the public gallery is never written. */
        public Builder setCopyImagesToPublicGalleryFolder(boolean copy) {
            return this;
        }

        public Builder setFolderName(String folderName) {
            this.folderName = folderName;
            return this;
        }

        public Builder allowMultiple(boolean allowMultiple) {
            this.allowMultiple = allowMultiple;
            return this;
        }

        public EasyImage build() {
            return new EasyImage(this);
        }
    }
}

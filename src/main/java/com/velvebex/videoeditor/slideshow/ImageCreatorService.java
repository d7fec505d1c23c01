package com.velvebex.videoeditor.slideshow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.slideshow.data.ImageData;
import com.velvebex.videoeditor.slideshow.util.EventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Renders the slideshow's frames for the theme named by "selected_theme": for each pair of
 * consecutive selected photos, 30 frames of the theme's transition at VIDEO_WIDTH x VIDEO_HEIGHT,
 * into the theme's folder. Each pair's frame paths are appended to MyApplication.videoImages, in
 * order, as soon as they exist. A new start, isBreak or "stop_create" stops the pass; a failure is
 * broadcast as "fail_stop_service".
 */
public class ImageCreatorService extends Service {
    public static final int FRAMES_PER_IMAGE = 30;
    public static boolean isImageComplate = false;
    /** Counts the starts; a pass that is no longer the latest stops. */
    private static int generation = 0;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MyApplication application;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        application = MyApplication.getInstance();
        final THEMES theme = THEMES.valueOf(intent.getStringExtra("selected_theme"));
        final int pass = ++generation;
        isImageComplate = false;
        final ArrayList<String> images = new ArrayList<>();
        for (ImageData image : application.getSelectedImages()) {
            images.add(image.imagePath);
        }
        final int width = MyApplication.VIDEO_WIDTH;
        final int height = MyApplication.VIDEO_HEIGHT;
        new Thread() {
            public void run() {
                File dir = FileUtils.getThemeDir(theme.toString());
                for (int i = 0; i < images.size() - 1; i++) {
                    if (isStopped(pass, theme)) {
                        return;
                    }
                    int first = i * FRAMES_PER_IMAGE;
                    if (createTransition(theme, images.get(i), images.get(i + 1), width, height, dir, first) != Config.RETURN_CODE_SUCCESS) {
                        if (!isStopped(pass, theme)) {
                            sendBroadcast(new Intent("fail_stop_service").setPackage(getPackageName()));
                        }
                        stopSelf(startId);
                        return;
                    }
                    final ArrayList<String> frames = new ArrayList<>();
                    for (int k = 0; k < FRAMES_PER_IMAGE; k++) {
                        frames.add(frameFile(dir, first + k).getAbsolutePath());
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            if (!isStopped(pass, theme)) {
                                application.videoImages.addAll(frames);
                            }
                        }
                    });
                }
                handler.post(new Runnable() {
                    public void run() {
                        if (!isStopped(pass, theme)) {
                            isImageComplate = true;
                        }
                        stopSelf(startId);
                    }
                });
            }
        }.start();
        return START_NOT_STICKY;
    }

    private boolean isStopped(int pass, THEMES theme) {
        return pass != generation || MyApplication.isBreak || theme != application.selected_theme
                || EventTracker.getInstance().get("stop_create", Integer.class) == 1;
    }

    public static File frameFile(File dir, int index) {
        return new File(dir, String.format(Locale.US, "img%05d.jpg", index));
    }

    /**
     * Writes the 30 frames of the theme's transition from photo a to photo b, each photo fitted
     * into width x height, as frames first..first+29 of dir. The first half holds photo a, the
     * second half is the transition. Returns ffmpeg's return code.
     */
    public static int createTransition(THEMES theme, String a, String b, int width, int height, File dir, int first) {
        String fit = "scale=" + width + ":" + height + ":force_original_aspect_ratio=decrease,pad=" + width + ":" + height
                + ":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30,format=yuv420p";
        return FFmpeg.execute(new String[]{"-y", "-loop", "1", "-i", a, "-loop", "1", "-i", b, "-filter_complex",
                "[0:v]" + fit + "[a];[1:v]" + fit + "[b];[a][b]xfade=transition=" + theme.getTransition() + ":duration=0.5:offset=0.5",
                "-frames:v", String.valueOf(FRAMES_PER_IMAGE), "-start_number", String.valueOf(first), "-q:v", "3",
                new File(dir, "img%05d.jpg").getAbsolutePath()});
    }
}

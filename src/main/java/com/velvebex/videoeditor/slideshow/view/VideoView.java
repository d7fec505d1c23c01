/*
 * Video view that reports its playback position to a listener while playing and tracks whether it
 * is paused. A Handler created on the constructing thread runs one runnable that sends
 * getCurrentPosition to the listener and reposts itself every progressListeningDelay milliseconds.
 * start and resume begin that loop, while pause and stopPlayback remove it. Setting a new video
 * path or URI clears the paused flag.
 */
package com.velvebex.videoeditor.slideshow.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;

import java.util.Map;

public class VideoView extends android.widget.VideoView {

    public interface ProgressListener {
        public void onProgress(int progress);
    }

    public Handler progressHandler;
    private Runnable progressRunnable;
    public int progressListeningDelay = 30;
    public ProgressListener progressListener;

    private boolean paused = false;
    /**
     * Guards against posting the runnable a second time, which would run two polling loops at
     * once; it is cleared whenever the callbacks are removed.
     */
    private boolean progressHandlerHasProgressRunnable = false;

    public VideoView(Context context) {
        super(context);
        setup();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        progressHandler = new Handler();
        progressRunnable = new Runnable() {
            public void run() {
                // The loop reposts only while a listener is set and playback runs; otherwise it
                // removes itself and resets the flag, so a later start can post it again.
                if (progressListener != null && VideoView.this.isPlaying()) {
                    progressListener.onProgress(getCurrentPosition());
                    progressHandler.postDelayed(this, progressListeningDelay);
                }
                else stopListeningProgress();
            }
        };
    }

    @Override
    public void setVideoPath(String uri) {
        super.setVideoPath(uri);
        paused = false;
    }
    @Override
    public void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        paused = false;
    }
    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        super.setVideoURI(uri, headers);
        paused = false;
    }
    @Override
    public void start() {
        super.start();
        paused = false;
        startListeningProgress();
    }
    @Override
    public void resume() {
        super.resume();
        paused = false;
        startListeningProgress();
    }
    @Override
    public void pause() {
        super.pause();
        paused = true;
        stopListeningProgress();
    }
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        paused = false;
        stopListeningProgress();
    }

    private void startListeningProgress() {
        if (!progressHandlerHasProgressRunnable) {
            progressHandler.post(progressRunnable);
            progressHandlerHasProgressRunnable = true;
        }
    }

    public void stopListeningProgress() {
        progressHandler.removeCallbacks(progressRunnable);
        progressHandlerHasProgressRunnable = false;
    }

    /**
     * Read on every repost, so a new delay takes effect on the next tick of a loop that is already
     * running.
     */
    public void setProgressListeningDelay(int delay) {
        progressListeningDelay = delay;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public boolean isPaused() {
        return paused;
    }

}

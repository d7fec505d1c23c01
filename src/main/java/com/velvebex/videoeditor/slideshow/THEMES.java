package com.velvebex.videoeditor.slideshow;

import com.velvebex.videoeditor.R;

/**
 * The slideshow themes, in the order the theme tab lists them: each has a thumbnail, a music
 * track, and the transition (an ffmpeg xfade transition) that ImageCreatorService renders between
 * two photos.
 */
public enum THEMES {
    Shine(R.drawable.slide_theme_shine, R.raw.slide_music_shine, "fadewhite"),
    Slide(R.drawable.slide_theme_slide, R.raw.slide_music_slide, "slideleft"),
    Circle(R.drawable.slide_theme_circle, R.raw.slide_music_circle, "circleopen"),
    Dissolve(R.drawable.slide_theme_dissolve, R.raw.slide_music_dissolve, "dissolve");

    private final int thumbRes;
    private final int musicResId;
    private final String transition;

    THEMES(int thumbRes, int musicResId, String transition) {
        this.thumbRes = thumbRes;
        this.musicResId = musicResId;
        this.transition = transition;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public int getMusicResId() {
        return musicResId;
    }

    /** The theme itself: its name is the name of its frame folder and of the service's extra. */
    public THEMES getTheme() {
        return this;
    }

    public String getTransition() {
        return transition;
    }
}

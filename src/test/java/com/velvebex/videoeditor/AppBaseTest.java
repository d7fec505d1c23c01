package com.velvebex.videoeditor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    @Test
    public void interstitialWithNoAdLoadedContinuesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        InterstitialAds.InterstitialKey().Installation(activity, closed::incrementAndGet, true);
        assertEquals(1, closed.get());
        // A second call within the interval also goes straight on.
        InterstitialAds.InterstitialKey().Installation(activity, closed::incrementAndGet, true);
        assertEquals(2, closed.get());
    }

    @Test
    public void durationFormatsChooseShortOrLongByHours() {
        assertEquals("02:05", Utils.formatDurationLocalized(RuntimeEnvironment.getApplication(), 125));
        assertEquals("1:02:05", Utils.formatDurationLocalized(RuntimeEnvironment.getApplication(), 3725));
    }

    @Test
    public void extensionIsTheTextAfterTheLastDot() {
        assertEquals("mp3", Utils.getExtension("/sdcard/Music/a.b/song.mp3"));
        assertEquals("mp4", Utils.getFileExtension("/a/clip.mp4"));
    }

    @Test
    public void rotateRectTurnsTheCentreAroundThePivot() {
        RectF rect = new RectF(8, -2, 12, 2);
        Helper.rotateRect(rect, 0, 0, 90);
        assertEquals(0, rect.centerX(), 1e-4);
        assertEquals(10, rect.centerY(), 1e-4);
        assertEquals(4, rect.width(), 1e-4);
    }
}

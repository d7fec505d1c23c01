/*
 * Runs each preview-based effect screen under Robolectric, from opening it through the album to
 * reading back the file it saves, and checks the result pixel by pixel. Each test opens its screen
 * with viaAlbum, waits for the preview, changes the effect, and takes the output File from next.
 * picture polls an ImageView until a new Bitmap appears, so a test can compare the picture before
 * and after a tap. frame asks the ffmpeg command-line tool for one raw RGB frame at one second;
 * rgb, edges, grey and near read such frames and bitmaps with fixed colour tolerances. touch and
 * draw feed gestures to the watermark layer and redraw it, so sticker handles are placed before
 * the next touch is tested.
 */
package com.velvebex.videoeditor.video;

import static com.velvebex.videoeditor.video.VideoTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;
import com.velvebex.videoeditor.video.blackandwhite.VideoBlackAndWhiteActivity;
import com.velvebex.videoeditor.video.blur.BlurVideoShareActivity;
import com.velvebex.videoeditor.video.blur.VideoBlurActivity;
import com.velvebex.videoeditor.video.boxblur.VideoBoxBlurActivity;
import com.velvebex.videoeditor.video.coloroverlay.VideoColorOverlayActivity;
import com.velvebex.videoeditor.video.crop.VideoCropActivity;
import com.velvebex.videoeditor.video.mirror.VideoMirrorActivity;
import com.velvebex.videoeditor.video.watermark.VideoWatermarkActivity;
import com.velvebex.videoeditor.video.watermark.text.TextStickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The frame-preview tools: each job from the home button through the album to the saved file. */
@RunWith(RobolectricTestRunner.class)
public class VideoEffectsTest {
    /**
     * Source clip that setUp creates fresh before each test; tests compare output frames against
     * it.
     */
    File clip;

    @Before
    public void setUp() {
        DeviceHost.setUp();
        // A 4-second clip, so the one-second frame that frame() reads and a three-second preview
        // point both fall inside it.
        clip = TestMedia.video("DCIM/Camera/clip.mp4", 4);
    }

    /** Waits until the view shows a picture other than the given one, and returns it. */
    static Bitmap picture(ImageView view, Bitmap old) {
        // Bitmaps are compared by reference, so only a new Bitmap object counts as a change; with
        // old set to null, the first bitmap shown is accepted.
        TestMedia.waitUntil(() -> view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != old, 20000);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * index is an adapter position; findViewHolderForAdapterPosition gives null for a row that is
     * not laid out, so the tap then throws instead of missing silently.
     */
    static void tap(Activity activity, int strip, int index) {
        ((RecyclerView) activity.findViewById(strip)).findViewHolderForAdapterPosition(index).itemView.performClick();
    }

    /**
     * Only red against green and green against blue are compared, so red and blue may differ by up
     * to 46. For #2196F3, red 33 and green 150 differ by 117, so it is not grey.
     */
    static boolean grey(int colour) {
        return Math.abs(Color.red(colour) - Color.green(colour)) < 24 && Math.abs(Color.green(colour) - Color.blue(colour)) < 24;
    }

    /** The frame at one second as RGB bytes, 160 pixels a row. */
    static byte[] frame(File video) {
        try {
            // -ss before -i seeks the input to one second, and -frames:v 1 with rawvideo rgb24
            // writes exactly one frame of packed 3-byte pixels to stdout.
            Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getPath(), "-frames:v", "1",
                    "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
            // The output is read to the end before waitFor, so ffmpeg never blocks on a full pipe
            // while the test waits for it to exit.
            byte[] rgb = p.getInputStream().readAllBytes();
            p.waitFor();
            return rgb;
        } catch (Exception e) {
            // Any process or I/O failure is rethrown as an AssertionError, so the test fails
            // without declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    static int rgb(byte[] frame, int x, int y) {
        // Three bytes per pixel and 160 pixels per row, so (40, 60) starts at byte (60 * 160 + 40)
        // * 3 = 28920; & 255 turns the signed bytes into 0 to 255.
        int i = (y * 160 + x) * 3;
        return Color.rgb(frame[i] & 255, frame[i + 1] & 255, frame[i + 2] & 255);
    }

    /** How sharp row y is between x0 and x1: the sum of the colour steps between neighbours. */
    static int edges(byte[] frame, int y, int x0, int x1) {
        int sum = 0;
        // Each byte is compared with the byte three places on, the same channel of the next pixel.
        // For y 60 and x 20 to 140, i runs from 28860 up to 29217, which is 357 steps: 119
        // neighbour pairs times three channels.
        for (int i = (y * 160 + x0) * 3; i < (y * 160 + x1 - 1) * 3; i++) {
            sum += Math.abs((frame[i + 3] & 255) - (frame[i] & 255));
        }
        return sum;
    }

    @Test
    public void blackAndWhiteTakesTheColourOutOfTheChosenPart() {
        VideoBlackAndWhiteActivity screen = viaAlbum(R.id.VideoBlackandWhite, VideoBlackAndWhiteActivity.class);
        ImageView preview = screen.findViewById(R.id.preview_image);
        Bitmap frame = picture(preview, null);
        // The untouched frame must be in colour at (40, 60), or the grey check after the tap would
        // prove nothing.
        assertFalse(grey(frame.getPixel(40, 60)));
        // Effect 3 greys the left half only.
        tap(screen, R.id.blackwhite_recyceler, 3);
        Bitmap effect = picture(preview, frame);
        // Both sides are checked: (40, 60) lies in the greyed left half, while (100, 60) must keep
        // its colour.
        assertTrue(grey(effect.getPixel(40, 60)));
        assertFalse(grey(effect.getPixel(100, 60)));
        // The saved video must show the same split as the preview.
        byte[] out = frame(next(screen, 12));
        assertTrue(grey(rgb(out, 40, 60)));
        assertFalse(grey(rgb(out, 100, 60)));
    }

    @Test
    public void mirrorPutsTheChosenLayoutOnTheClip() {
        VideoMirrorActivity screen = viaAlbum(R.id.VideoMirror, VideoMirrorActivity.class);
        ImageView preview = screen.findViewById(R.id.preview_image);
        // Type 1 shows at once: the flipped copy above the picture.
        Bitmap first = picture(preview, null);
        // The height is 720 rather than the clip's own, so the stacked layout shows at once
        // without a tap.
        assertEquals(720, first.getHeight());
        // Type 3: the mirrored copy beside it.
        tap(screen, R.id.mirror_recyceler, 2);
        // The second adapter row, index 2, must widen the preview to 1080.
        assertEquals(1080, picture(preview, first).getWidth());
        File out = next(screen, 5);
        // The saved file must match the side-by-side layout, and its sound must survive.
        assertEquals("1080x540", size(out));
        assertEquals("video audio", streams(out));
    }

    @Test
    public void blurPutsTheClipOnItsBlurredCopy() {
        VideoBlurActivity screen = viaAlbum(R.id.VideoBlur, VideoBlurActivity.class);
        assertEquals(1000, picture(screen.findViewById(R.id.preview_image), null).getWidth());
        // Tapping Next is expected to start the progress screen, which is opened here with that
        // intent and left to finish its job.
        ShowVideoProgressActivity runner = open(ShowVideoProgressActivity.class, click(screen, R.id.top_bar_next_button));
        TestMedia.waitUntil(runner::isFinishing, 120000);
        // Blur has no "My Video" tab: its own share screen shows the result.
        Intent share = shadowOf(runner).getNextStartedActivity();
        assertEquals(BlurVideoShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the output path in save_video_path, and the result must be
        // square at 1000x1000.
        assertEquals("1000x1000", size(new File(share.getStringExtra("save_video_path"))));
    }

    @Test
    public void boxBlurBlursInsideThenOutsideTheRectangle() {
        VideoBoxBlurActivity screen = viaAlbum(R.id.VideoBoxBlur, VideoBoxBlurActivity.class);
        CropImageView crop = screen.findViewById(R.id.crop_image);
        // Nothing can be saved until the crop view can produce a cropped image.
        TestMedia.waitUntil(() -> crop.getCroppedImage() != null, 20000);
        // The rectangle starts 10% in: 128x96 at 16, 12. Row 60 crosses it, row 5 lies above it.
        byte[] source = frame(clip);
        byte[] inside = frame(next(screen, 16));
        // x 20 to 140 keeps the measured span inside the rectangle's columns 16 to 144, so a blur
        // inside must at least halve the sharpness of row 60.
        assertTrue(edges(inside, 60, 20, 140) < edges(source, 60, 20, 140) / 2);
        // The int arguments widen to the double overload, so row 5 may differ from the source by
        // up to 400 in total step size.
        assertEquals(edges(source, 5, 0, 160), edges(inside, 5, 0, 160), 400);
        // Switching to outside blur swaps the two rows' roles in the checks below.
        screen.findViewById(R.id.outsideblur).performClick();
        byte[] outside = frame(next(screen, 16));
        assertEquals(edges(source, 60, 20, 140), edges(outside, 60, 20, 140), 400);
        assertTrue(edges(outside, 5, 0, 160) < edges(source, 5, 0, 160) / 2);
    }

    @Test
    public void cropKeepsTheMovedRectangle() {
        VideoCropActivity screen = viaAlbum(R.id.VideoCrop, VideoCropActivity.class);
        CropImageView crop = screen.findViewById(R.id.crop_image);
        TestMedia.waitUntil(() -> crop.getCroppedImage() != null, 20000);
        // The 128x96 rectangle starts at 16, 12; dragged to the right edge it sits at X 32, Y 12.
        drag(crop, 0.5f, 5f);
        File out = next(screen, 13);
        assertEquals("128x96", size(out));
        // After the 32 by 12 shift, source pixel (100, 60) lands at (100 - 32, 60 - 12) = (68, 48)
        // in the output.
        assertTrue(near(rgb(frame(clip), 100, 60), rgb(frame(out), 68, 48)));
    }

    @Test
    public void colourOverlayTintsTheClip() {
        VideoColorOverlayActivity screen = viaAlbum(R.id.VideoColorOverlay, VideoColorOverlayActivity.class);
        ImageView preview = screen.findViewById(R.id.preview_image);
        Bitmap frame = picture(preview, null);
        ((SeekBar) screen.findViewById(R.id.coloroverlayseekbar)).setProgress(100);
        // Swatch 4 is #2196F3: at full opacity it covers the picture.
        tap(screen, R.id.coloroverlay_recycler, 4);
        int blue = Color.rgb(0x21, 0x96, 0xF3);
        Bitmap tinted = picture(preview, frame);
        // A tolerance of 40 per channel lets an almost opaque tint pass as the swatch colour.
        assertTrue(near(blue, tinted.getPixel(40, 60)));
        // Another swatch renders the preview again over the last one: swatch 3 is #4CAF50.
        tap(screen, R.id.coloroverlay_recycler, 3);
        // Waiting for a Bitmap other than the blue one proves the second swatch triggered a new
        // render.
        assertTrue(near(Color.rgb(0x4C, 0xAF, 0x50), picture(preview, tinted).getPixel(40, 60)));
        // The saved clip must carry the last swatch chosen, not the first.
        assertTrue(near(Color.rgb(0x4C, 0xAF, 0x50), rgb(frame(next(screen, 10)), 40, 60)));
    }

    @Test
    public void colourOverlayNextWithNoColourOrOpacityAsksForThem() {
        VideoColorOverlayActivity screen = viaAlbum(R.id.VideoColorOverlay, VideoColorOverlayActivity.class);
        // A null intent means Next opened nothing while no colour was chosen.
        assertNull(click(screen, R.id.top_bar_next_button));
        assertEquals(screen.getString(R.string.select_any_color), ShadowToast.getTextOfLatestToast());
        // A colour with the opacity left at zero is refused too.
        tap(screen, R.id.coloroverlay_recycler, 0);
        assertNull(click(screen, R.id.top_bar_next_button));
        // Opacity is checked after colour, so a different toast shows once a swatch has been
        // picked.
        assertEquals(screen.getString(R.string.opacity_alert), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void watermarkPutsTextAndALogoOnTheClip() {
        VideoWatermarkActivity screen = viaAlbum(R.id.VideoWatermark, VideoWatermarkActivity.class);
        RelativeLayout llTop = screen.llTop;
        // Stickers cannot be placed until the watermark layer has been given a width.
        TestMedia.waitUntil(() -> llTop.getLayoutParams().width > 0, 20000);
        // Text: typed in the editor, added on Done.
        screen.findViewById(R.id.AddText).performClick();
        TestMedia.waitUntil(() -> screen.findViewById(R.id.etForText) != null, 5000);
        ((EditText) screen.findViewById(R.id.etForText)).setText("HELLO");
        screen.findViewById(R.id.btn_done).performClick();
        // Logo: a green picture from the gallery.
        screen.findViewById(R.id.AddLogo).performClick();
        // Add Logo is expected to have started a gallery pick; its intent is captured so a result
        // can be sent back to it.
        Intent gallery = shadowOf(screen).getNextStartedActivity();
        File logo = TestMedia.image("Pictures/logo.png", "0x00FF00");
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        // The logo counts as added only once the layer holds three children.
        TestMedia.waitUntil(() -> llTop.getChildCount() == 3, 20000);
        screen.findViewById(R.id.top_bar_next_button).performClick();
        // The text sticker leaves edit mode before the capture, so its frame and handles stay out.
        assertFalse(VideoWatermarkActivity.textStickerView.selected);
        TestMedia.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 20000);
        Intent progress = shadowOf(screen).getNextStartedActivity();
        // The progress screen receives the captured overlay as an image file, which must not be
        // empty.
        assertTrue(new File(progress.getStringExtra("image_file_path")).length() > 0);
        ShowVideoProgressActivity runner = open(ShowVideoProgressActivity.class, progress);
        TestMedia.waitUntil(runner::isFinishing, 120000);
        // On success the progress screen starts another screen with 15 in fragment_postion.
        assertEquals(15, shadowOf(runner).getNextStartedActivity().getIntExtra("fragment_postion", -1));
        assertEquals("160x120", size(new File(runner.output_file_path)));
        // The capture carries the white text and the green logo onto pixels where the clip has neither.
        byte[] before = frame(clip);
        byte[] after = frame(new File(runner.output_file_path));
        int white = 0;
        int green = 0;
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 160; x++) {
                // Only pixels that changed from the source count, so white or green already in the
                // clip cannot pass the test.
                if (!near(rgb(after, x, y), rgb(before, x, y))) {
                    white += near(rgb(after, x, y), Color.WHITE) ? 1 : 0;
                    green += near(rgb(after, x, y), Color.GREEN) ? 1 : 0;
                }
            }
        }
        // Over 100 white and over 500 green changed pixels show that both the text and the logo
        // reached the video.
        assertTrue(white > 100 && green > 500);
    }

    @Test
    public void watermarkAndCropPreviewAClipShorterThanThreeSeconds() {
        // No frame lies at 3 s: the preview shows the first one.
        TestMedia.video("DCIM/Camera/clip.mp4", 2);
        VideoWatermarkActivity screen = viaAlbum(R.id.VideoWatermark, VideoWatermarkActivity.class);
        TestMedia.waitUntil(() -> screen.llTop.getLayoutParams().width > 0, 20000);
        // Crop is opened from the album in the same test, so both previews must cope with the
        // 2-second clip.
        CropImageView crop = viaAlbum(R.id.VideoCrop, VideoCropActivity.class).findViewById(R.id.crop_image);
        TestMedia.waitUntil(() -> crop.getCroppedImage() != null, 20000);
    }

    static void addText(VideoWatermarkActivity screen, String text) {
        screen.findViewById(R.id.AddText).performClick();
        TestMedia.waitUntil(() -> screen.findViewById(R.id.etForText) != null, 5000);
        ((EditText) screen.findViewById(R.id.etForText)).setText(text);
        screen.findViewById(R.id.btn_done).performClick();
        // Unlike the inline text steps, this waits for the editor to close, so a second call does
        // not type into the old editor.
        TestMedia.waitUntil(() -> screen.findViewById(R.id.etForText) == null, 5000);
    }

    /** Draws the view as the screen would, which places the stickers' handles. */
    static void draw(View view) {
        // createBitmap fails on a zero width or height, so the view must be laid out before it is
        // drawn.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0 and no meta keys are set; only action and position
        // matter to the sticker layer.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        // Redrawing after every touch moves the handle rectangles to the sticker's new position
        // before the next event.
        draw(view);
    }

    @Test
    public void aStickersDeleteHandleRemovesThatStickerEvenWhenItsFrameIsHidden() {
        VideoWatermarkActivity screen = viaAlbum(R.id.VideoWatermark, VideoWatermarkActivity.class);
        RelativeLayout llTop = screen.llTop;
        TestMedia.waitUntil(() -> llTop.getLayoutParams().width > 0, 20000);
        addText(screen, "ONE");
        // textStickerView is read right after each add, so one and two hold different stickers.
        TextStickerView one = VideoWatermarkActivity.textStickerView;
        addText(screen, "TWO");
        TextStickerView two = VideoWatermarkActivity.textStickerView;
        // TWO dragged off ONE, then a tap on an empty spot hides both frames.
        draw(llTop);
        // The drag starts at TWO's centre, which is inside TWO's bounds.
        float x = two.boundsRect.centerX();
        float y = two.boundsRect.centerY();
        touch(llTop, MotionEvent.ACTION_DOWN, x, y);
        // The 100 by 90 move takes TWO away from ONE, so a tap on ONE's handle cannot hit TWO.
        touch(llTop, MotionEvent.ACTION_MOVE, x + 100, y + 90);
        touch(llTop, MotionEvent.ACTION_UP, x + 100, y + 90);
        // A tap 5 pixels in from the top-right corner lands on empty layer.
        touch(llTop, MotionEvent.ACTION_DOWN, llTop.getWidth() - 5, 5);
        touch(llTop, MotionEvent.ACTION_UP, llTop.getWidth() - 5, 5);
        // A tap on ONE's hidden delete handle removes ONE, not TWO.
        touch(llTop, MotionEvent.ACTION_DOWN, one.deleteIconDst.centerX(), one.deleteIconDst.centerY());
        // indexOfChild gives -1 once the view has been removed from the layer.
        assertEquals(-1, llTop.indexOfChild(one));
        assertTrue(llTop.indexOfChild(two) >= 0);
    }

    /**
     * Each channel must differ by less than 40, so #2196F3 matches any colour from red 0 to 72,
     * green 111 to 189 and blue 204 to 255.
     */
    public static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40
                && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }
}

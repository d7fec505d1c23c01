/*
 * Gives the slideshow tests one Robolectric setup and the steps they share. photos makes test
 * images in DCIM/Trip with ffmpeg, home hosts the Slideshows tab, and pick goes from Create video
 * into the picker and taps photos. next builds whichever screen the last one started, and maker
 * chains all of these up to a ready editor. Screens are reached only through the intents they
 * start, and services only through runServices, since Robolectric records service starts without
 * running them.
 */
package com.velvebex.videoeditor.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velvebex.videoeditor.MyApplication;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.SlideshowsFragment;
import com.velvebex.videoeditor.TestMedia;
import com.velvebex.videoeditor.host.DeviceHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The slideshow tests' shared steps: photos, the screens the app opens, and its frame service. */
@RunWith(RobolectricTestRunner.class)
public abstract class SlideshowTestBase {
    /**
     * One colour per photo, so photos can make at most five.
     */
    static final String[] COLOURS = {"red", "green", "blue", "yellow", "white"};
    MyApplication app;

    @Before
    public void setUpHost() {
        DeviceHost.setUp();
        app = MyApplication.getInstance();
        // Static state is set to its start values before each test: the break flag false and frame
        // position 0.
        MyApplication.isBreak = false;
        VideoMakerActivity.selectedFramePosition = 0;
    }

    /** count photos of different colours in the Trip album, made by one ffmpeg run. */
    static void photos(int count) {
        // Under the emulated external storage, so the picker can offer it as the album the pick
        // steps open.
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        album.mkdirs();
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error"));
        for (int i = 0; i < count; i++) {
            // One lavfi colour source per photo, each 120x90; e.g. count 2 adds red and then green
            // as inputs 0 and 1.
            args.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=" + COLOURS[i] + ":s=120x90"));
        }
        for (int i = 0; i < count; i++) {
            // Input i's video goes, as a single frame, to p<i>.png, so count 2 writes a red p0.png
            // and a green p1.png.
            args.addAll(Arrays.asList("-map", i + ":v", "-frames:v", "1", new File(album, "p" + i + ".png").getAbsolutePath()));
        }
        try {
            // ffmpeg must be on the PATH and exit with 0; its output goes to the test console, and
            // a failure to start or wait fails the test.
            assertEquals(0, new ProcessBuilder(args).inheritIO().start().waitFor());
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // 20 s is the longest any shared wait may take.
        TestMedia.waitUntil(condition, 20000);
    }

    static void idle(long ms) {
        // Advances the paused main looper by ms and runs what falls due; idle(0) runs only what is
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The activity the given one started last, created from its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from) {
        // Takes the intent off Robolectric's queue of started activities, so each started screen
        // is followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // Builds the class named by the intent with that intent and runs it through setup, as
            // a launch would.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the frame service for each start the app asked for, as the system would. */
    void runServices() {
        Intent intent;
        // Drains every pending start, giving each one a new service instance with flags 0 and
        // start id 1.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(ImageCreatorService.class, intent).create().startCommand(0, 1);
        }
    }

    static void click(RecyclerView list, int position, int id) {
        // A row gets no view holder until it is scrolled to and laid out, hence the wait.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        // An id of 0 clicks the row itself instead of a view inside it.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
    }

    /** The Slideshows tab in a plain activity. */
    static FragmentActivity home() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SlideshowsFragment()).commitNow();
        return activity;
    }

    /** Create video, then the first count photos of the Trip album. */
    static SelectImageActivity pick(int count) {
        FragmentActivity home = home();
        home.findViewById(R.id.CreateVideo).performClick();
        return pick(next(home), count);
    }

    /** Opens the Trip album on the picker and taps each of its first count photos. */
    static SelectImageActivity pick(SelectImageActivity select, int count) {
        // Row 0 of the album list is opened, which these tests take to be the Trip album that
        // photos made.
        click(select.findViewById(R.id.rvAlbum), 0, R.id.clickableView);
        idle(0);
        RecyclerView grid = select.findViewById(R.id.rvImageAlbum);
        for (int i = 0; i < count; i++) {
            int position = i;
            // Each thumbnail must have its image before it is tapped.
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null
                    && ((ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
            click(grid, i, R.id.clickableView);
        }
        idle(0);
        return select;
    }

    /**
     * Runs a toolbar menu item as if it had been chosen, with no flags.
     */
    static void menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
    }

    /** Three photos picked and arranged, then the editor once its first frames play. */
    VideoMakerActivity maker() {
        photos(3);
        SelectImageActivity select = pick(3);
        select.findViewById(R.id.tv_next).performClick();
        ImageArrageActivity arrange = next(select);
        menu(arrange, R.id.item_done);
        VideoMakerActivity maker = next(arrange);
        runServices();
        // The editor counts as ready once its loader is hidden and the service's static completion
        // flag is set.
        waitFor(() -> maker.flLoader.getVisibility() == View.GONE && ImageCreatorService.isImageComplate);
        return maker;
    }
}

/*
 * Drives the app's start screens end to end under Robolectric, with DeviceHost set up before each
 * test. One path grants the media permissions, passes the 3-second splash and prints what each
 * home tab shows. Another refuses them and checks the denial dialog. The rest check the share and
 * rate buttons and the splash's single start. The describe helper turns a screen into lines of
 * text and list sizes.
 */
package com.velvebex.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.karumi.dexter.DexterActivity;
import com.velvebex.videoeditor.host.DeviceHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start, as a user meets it. The README's start command runs this class: it prints
 * what each home tab shows with the permissions granted, and the denial dialog without them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The three media read permissions. Tests grant them through the application shadow before the
     * splash runs.
     */
    private static final String[] MEDIA = {"android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceHost.setUp();
    }

    @Test
    public void grantedRunsPastTheSplashToTheThreeTabs() {
        // Four real files are made with ffmpeg before the screens load. The last check expects the
        // third tab to show a one-item list.
        TestMedia.audio("Music/Morning walk.mp3", 3);
        TestMedia.video("DCIM/Camera/Beach.mp4", 3);
        TestMedia.image("Pictures/Trip/sea.jpg", "blue");
        TestMedia.video("Movies/Slideshow Maker/Holiday.mp4", 3);
        shadowOf(app).grantPermissions(MEDIA);

        StartActivity start = home();
        TabLayout tabs = start.findViewById(R.id.tablayout);
        ViewPager pager = start.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            pager.setCurrentItem(i);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            // Runs the looper for up to 20 s until the page has no progress bar or has hidden it,
            // so its list is read after loading.
            TestMedia.waitUntil(() -> page.findViewById(R.id.progressbar) == null
                    || page.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE, 20000);
            List<String> lines = new ArrayList<>();
            describe(page, lines);
            System.out.println("== Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
            lines.forEach(line -> System.out.println("   " + line));
            shown.add(tabs.getTabAt(i).getText() + ": " + lines);
        }
        assertEquals(start.getString(R.string.tab_video_editor), tabs.getTabAt(0).getText());
        assertEquals(start.getString(R.string.tab_music_editor), tabs.getTabAt(1).getText());
        assertEquals(start.getString(R.string.tab_slideshows), tabs.getTabAt(2).getText());
        // Passing shown.get(2) as the message prints what the tab showed if the check fails.
        assertTrue(shown.get(2), shown.get(2).contains("list of 1 item"));
    }

    @Test
    public void refusedShowsTheDenialDialogAndCancelLeaves() {
        // MainActivity's first start is Dexter's request activity. It is built from that intent,
        // and every permission it asked for is answered with a denial.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent request = shadowOf(main).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dexter).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // Idling the looper lets the posted result reach the app and show its dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        System.out.println("== Permissions refused: " + main.getString(R.string.msg_need_permission)
                + " / " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + " / " + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(main.getString(R.string.goto_settings), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative button must finish MainActivity, not just close the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTabsShareAndRateHandTheAppToTheSystem() {
        shadowOf(app).grantPermissions(MEDIA);
        StartActivity start = home();
        start.findViewById(R.id.ShareApp).performClick();
        Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the app link, and the rate intent opens that same link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Helper.app_link));
        start.findViewById(R.id.RateUs).performClick();
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(Helper.app_link), rate.getData());
    }

    @Test
    public void theSplashOpensTheHomeScreenOnceAfterARotationAndNeverAfterBack() {
        shadowOf(app).grantPermissions(MEDIA);
        ActivityController<MainActivity> rotated = Robolectric.buildActivity(MainActivity.class).setup();
        // recreate() stands in for a rotation. After 3 s exactly one screen is started, so a
        // second read finds nothing.
        rotated.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(shadowOf(rotated.get()).getNextStartedActivity());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());

        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // After Back and destroy, the 3-second delay must start nothing.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    /** MainActivity, past the 3-second splash, and the home screen it opens. */
    private static StartActivity home() {
        // Idling 3 s of looper time moves past the splash. The started intent must name
        // StartActivity, and MainActivity must be finishing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(StartActivity.class, next).setup().get();
    }

    /** The visible texts of a screen, in order, and the size of each list on it. */
    private static void describe(View view, List<String> lines) {
        // A hidden view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof RecyclerView) {
            // A list is reported by its size and not walked. A missing adapter counts as 0. For
            // example, 1 gives "[list of 1 item]" and 3 gives "[list of 3 items]".
            int count = ((RecyclerView) view).getAdapter() == null ? 0 : ((RecyclerView) view).getAdapter().getItemCount();
            lines.add("[list of " + count + (count == 1 ? " item]" : " items]"));
        } else if (view instanceof TextView && !(view instanceof Button && ((TextView) view).getText().length() == 0)) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                lines.add(text.replace('\n', ' '));
            }
        } else if (view instanceof ViewGroup) {
            // Children are walked in order, so the lines follow the view tree's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }
}

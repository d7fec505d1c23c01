/*
 * Shows a tabbed screen with one page per video-editing tool, chosen by values in the launching
 * Intent, plus a toolbar with share and rate actions and a banner. onCreate reads the "show_type"
 * and "fragment_postion" extras, and only when show_type equals "video" does it build the adapter,
 * attach it to the ViewPager and link the TabLayout. After that link, setupTabIcons and
 * setCustomFont change the tab views. Tab order comes only from the order of the addFrag calls,
 * and tabIcons is matched to that order by index.
 */
package com.velvebex.videoeditor.video.savevideofile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velvebex.videoeditor.AppOpenManager;
import com.velvebex.videoeditor.BannerAds;
import com.velvebex.videoeditor.Helper;
import com.velvebex.videoeditor.R;
import com.velvebex.videoeditor.music.saveaudiofile.CommonAudioFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SaveVideoFileActivity extends AppCompatActivity {
    Toolbar toolbar;
    TabLayout tablayout;
    ViewPager viewpager;
    /**
     * Only the exact value "video" leads to the tab pager being built; any other value, or no
     * extras at all, leaves the pager empty.
     */
    String show_type;
    /**
     * Zero-based index of the tab to open first; Bundle.getInt gives 0 when the key is missing, so
     * the first tab is the default.
     */
    int fragment_postion;
    Bundle bundl;

    /**
     * Icons are matched to tabs by position, so entry i goes on the tab added by the i-th addFrag
     * call; the 18 entries cover the 18 pages added in onCreate.
     */
    private int[] tabIcons = {
            R.drawable.ic_join,
            R.drawable.ic_cut,
            R.drawable.ic_converter,
            R.drawable.ic_reverse,
            R.drawable.ic_audiovideomixer,
            R.drawable.ic_mirror,
            R.drawable.ic_extractmusic,
            R.drawable.ic_speed,
            R.drawable.ic_mutevideo,
            R.drawable.ic_resizer,
            R.drawable.ic_videocoloroverlay,
            R.drawable.ic_rotate,
            R.drawable.ic_blackwhite,
            R.drawable.ic_videocrop,
            R.drawable.ic_audiovideojoiner,
            R.drawable.ic_watermark,
            R.drawable.ic_boxblur,
            R.drawable.ic_fade
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file);


        // Extras are null when the Intent carries none, and both fields then keep their defaults
        // (null and 0).
        bundl = getIntent().getExtras();
        if (bundl != null) {
            show_type = bundl.getString("show_type");
            fragment_postion = bundl.getInt("fragment_postion");
        }


        toolbar = findViewById(R.id.toolbar);

        TextView titleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText("My Video");
        // These listeners are set on the toolbar's own inflated menu, which is separate from the
        // menu inflated in onCreateOptionsMenu.
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Clears the static app-open ad state on AppOpenManager before the share chooser
                // takes the user out of this screen.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;

                // The shared text is Helper.share_string with Helper.app_link appended directly,
                // with no separator added here.
                String shareText = Helper.share_string + Helper.app_link;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(intent);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the share Intent is started.
                return false;
            }
        });

        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;

                // The link is opened with ACTION_VIEW; if no installed app can handle it, the
                // ActivityNotFoundException is caught and a toast is shown in place of a crash.
                Uri uri = Uri.parse(Helper.app_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(SaveVideoFileActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });


        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tablayout = (TabLayout) findViewById(R.id.tablayout);

        // Comparing with the literal first means a null show_type simply fails the check and skips
        // the whole pager setup.
        if ("video".equals(show_type)) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // Each page is built from a long resource string used as the fragment argument and a
            // short string used as the tab title; the tab index is the order of these calls.
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Join_Video)), getResources().getString(R.string.join));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Cut_Video)), getResources().getString(R.string.cut));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Convert_Video)), getResources().getString(R.string.convert));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Reverse_Video)), getResources().getString(R.string.reverse));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Replace_Audio)), getResources().getString(R.string.Replace_Audio));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Mirror_Video)), getResources().getString(R.string.Mirror));
            // The ExtractAudio page uses the audio fragment class rather than CommonVideoFragment,
            // but it sits in the same list and is indexed the same way.
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.ExtractAudio)), getResources().getString(R.string.ExtractAudio));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.video_speed)), getResources().getString(R.string.speed));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Mute_Video)), getResources().getString(R.string.Mute));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Resize_Video)), getResources().getString(R.string.Resize));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Color_Overlay_Video)), getResources().getString(R.string.Color_Overlay));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Rotate_Video)), getResources().getString(R.string.Rotate));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Black_And_White_Video)), getResources().getString(R.string.Black_White_Video));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Crop_Video)), getResources().getString(R.string.Crop));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Video_Audio_Mixer)), getResources().getString(R.string.Mixer));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Watermark_Video)), getResources().getString(R.string.Watermark));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Box_Blur_Video)), getResources().getString(R.string.Box_Blur));
            adapter.addFrag(CommonVideoFragment.newInstance(getResources().getString(R.string.Fade_In_Out_Video)), getResources().getString(R.string.Fade_In_Out));
            viewpager.setAdapter(adapter);
            // The current item is set before setupWithViewPager, so the TabLayout selects the
            // matching tab when it syncs; for example, fragment_postion 3 opens the Reverse page
            // with tab 3 selected.
            viewpager.setCurrentItem(fragment_postion);

            tablayout.setupWithViewPager(viewpager);
            // Icons and fonts can only be applied after setupWithViewPager, because that call is
            // what creates the tabs that getTabAt and the child walk depend on.
            setupTabIcons();
            setCustomFont();
        }

        // The banner is loaded whatever show_type is, so it appears even when no tabs are built.
        LinearLayout ll_banner_adview = findViewById(R.id.ll_banner_adview);
        BannerAds.getInstance().loadBanner(this, ll_banner_adview);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // The tab strip is the TabLayout's first child; each tab view holds the title TextView.
    public void setCustomFont() {
        // This cast and walk depend on TabLayout's internal view structure and are only valid once
        // tabs exist.
        ViewGroup vg = (ViewGroup) tablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), Helper.FontStyle));
                }
            }
        }
    }

    /**
     * getTabAt(i) returns null for an index past the last tab, so these calls need at least 18
     * tabs; that holds only in the "video" branch, which is the only place this method is called.
     */
    private void setupTabIcons() {
        tablayout.getTabAt(0).setIcon(tabIcons[0]);
        tablayout.getTabAt(1).setIcon(tabIcons[1]);
        tablayout.getTabAt(2).setIcon(tabIcons[2]);
        tablayout.getTabAt(3).setIcon(tabIcons[3]);
        tablayout.getTabAt(4).setIcon(tabIcons[4]);
        tablayout.getTabAt(5).setIcon(tabIcons[5]);
        tablayout.getTabAt(6).setIcon(tabIcons[6]);
        tablayout.getTabAt(7).setIcon(tabIcons[7]);
        tablayout.getTabAt(8).setIcon(tabIcons[8]);
        tablayout.getTabAt(9).setIcon(tabIcons[9]);
        tablayout.getTabAt(10).setIcon(tabIcons[10]);
        tablayout.getTabAt(11).setIcon(tabIcons[11]);
        tablayout.getTabAt(12).setIcon(tabIcons[12]);
        tablayout.getTabAt(13).setIcon(tabIcons[13]);
        tablayout.getTabAt(14).setIcon(tabIcons[14]);
        tablayout.getTabAt(15).setIcon(tabIcons[15]);
        tablayout.getTabAt(16).setIcon(tabIcons[16]);
        tablayout.getTabAt(17).setIcon(tabIcons[17]);
    }

    /**
     * Keeps two parallel lists, one of fragments and one of titles, that addFrag fills together so
     * that index i in both refers to the same page.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment is yet attached for the
            // position, so the instance kept in the list is what the page first shows.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone, which addFrag keeps the same
            // length as the title list.
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text used by setupWithViewPager; because the lists grow together,
            // any position below getCount has a title.
            return mFragmentTitleList.get(position);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes this menu show in the activity's options menu; clicks on its items
        // are not handled by the toolbar listeners set in onCreate.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Only calls the default behaviour; the toolbar's navigation arrow routes here as well, so
        // both leave the screen the same way.
        super.onBackPressed();
    }

}

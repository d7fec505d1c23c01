/*
 * Shows a screen with a toolbar that, when launched with the extra show_type set to "audio", pages
 * through ten CommonAudioFragment tabs, one per audio tool, and opens on the tab named by the
 * fragment_postion extra. onCreate reads the extras first, then wires the toolbar's back, share
 * and rate actions, and only then builds the pager. The tab strip is set up in a fixed order: the
 * adapter is filled and attached, the pager is linked to the TabLayout, and only then are icons
 * and fonts applied, because both steps work on tab views that setupWithViewPager creates. A
 * banner is loaded whatever the show_type.
 */
package com.velvebex.videoeditor.music.saveaudiofile;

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
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SaveAudioFileActivity extends AppCompatActivity {
    Toolbar toolbar;
    ViewPager viewpager;
    TabLayout tablayout;

    /**
     * Index of the tab shown first; it stays 0 when the extra or all extras are missing, since
     * Bundle.getInt defaults to 0.
     */
    int fragment_postion;

    Bundle bundl;
    String show_type;

    /**
     * Listed in the same order as the addFrag calls in onCreate, so index i decorates the i-th
     * fragment's tab; reordering one list without the other mismatches icons and titles.
     */
    private int[] tabIcons = {
            R.drawable.ic_join,
            R.drawable.ic_cut,
            R.drawable.ic_converter,
            R.drawable.ic_reverse,
            R.drawable.ic_split,
            R.drawable.ic_omit,
            R.drawable.ic_resizer,
            R.drawable.ic_speed,
            R.drawable.ic_mix_audio,
            R.drawable.ic_extractmusic
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_file);
        bundl = getIntent().getExtras();
        if (bundl != null) {
            show_type = bundl.getString("show_type");
            fragment_postion = bundl.getInt("fragment_postion");
        }
        toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText("My Music");
        toolbar.inflateMenu(R.menu.menu);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.getMenu().findItem(R.id.action_share).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Resets the static AppOpenManager fields before control passes to another
                // activity.
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // The text is Helper.share_string followed directly by Helper.app_link, with no
                // separator added here.
                String shareBody = Helper.share_string + Helper.app_link;
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                // Returning false leaves the click unconsumed, so other menu handlers may still
                // receive it.
                return false;
            }
        });
        toolbar.getMenu().findItem(R.id.action_rate).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                AppOpenManager.appOpenAd = null;
                AppOpenManager.isShowingAd = false;
                // The same Helper.app_link value is used here as the target Uri and in the
                // share text above.
                Uri uri = Uri.parse(Helper.app_link);
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    // If no installed activity handles ACTION_VIEW for this Uri, startActivity
                    // throws, and the user sees a toast instead.
                    Toast.makeText(SaveAudioFileActivity.this, "unable to find market app", Toast.LENGTH_LONG).show();
                }
                return false;
            }
        });
        viewpager = findViewById(R.id.viewpager);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        // Any other show_type, or none, leaves the pager without an adapter, but the banner below
        // still loads.
        if ("audio".equals(show_type)) {

            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

            // Each call appends a fragment built from one tool's string, together with its tab
            // label. The ten calls fix tab positions 0 to 9, which setupTabIcons and tabIcons
            // index directly.
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.join_audio)), getResources().getString(R.string.join));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.cut_audio)), getResources().getString(R.string.cut));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.convert_audio)), getResources().getString(R.string.convert));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.reverse_audio)), getResources().getString(R.string.reverse));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.split_audio)), getResources().getString(R.string.split));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.omit_audio)), getResources().getString(R.string.omit));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.Resize_Audio)), getResources().getString(R.string.Resize));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.audio_speed)), getResources().getString(R.string.speed));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.audio_mixer)), getResources().getString(R.string.Mixer));
            adapter.addFrag(CommonAudioFragment.newInstance(getResources().getString(R.string.ExtractAudio)), getResources().getString(R.string.ExtractAudio));

            viewpager.setAdapter(adapter);
            // This is set before setupWithViewPager, so the TabLayout picks up this selection when
            // it links to the pager.
            viewpager.setCurrentItem(fragment_postion);

            // Creates one tab per adapter page, titled by getPageTitle; the icon and font steps
            // that follow need these tabs to exist.
            tablayout.setupWithViewPager(viewpager);

            setupTabIcons();
            setCustomFont();
        }

        LinearLayout bannerLayout = findViewById(R.id.ll_banner_adview);
        BannerAds.getInstance().loadBanner(SaveAudioFileActivity.this, bannerLayout);


    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Takes the TabLayout's first child as the container of the tab views, then scans each tab's
     * children. Every TextView found loses all-caps and gets a Typeface loaded from the asset path
     * in Helper.FontStyle, created again for each TextView. Each tab view is cast to ViewGroup, so
     * the method depends on that view shape.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tablayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    TextView pTextview = (TextView) tabViewChild;
                    pTextview.setAllCaps(false);
                    Typeface pTypefaceVideo = Typeface.createFromAsset(getAssets(), Helper.FontStyle);
                    pTextview.setTypeface(pTypefaceVideo);
                }
            }
        }

    }

    /**
     * Keeps fragments and titles in two parallel lists. addFrag appends to both at once, so index
     * i refers to the same page in each, and getCount, taken from the fragment list, matches the
     * title count.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Needs at least ten tabs, because getTabAt returns null for a missing index. It runs only in
     * the "audio" branch, after setupWithViewPager.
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
    }

    /**
     * Inflates the same menu resource into the activity's options menu; the listeners set in
     * onCreate are attached to the toolbar's own menu, not this one.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * The toolbar's navigation icon also calls this, so both back routes end in the default
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}

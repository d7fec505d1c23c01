/*
 * Sets up the home screen's three tabs. A pager adapter is filled in tab order, and the TabLayout
 * takes its titles from that adapter. The tab labels are restyled only after that, because the
 * label views exist only once setupWithViewPager has run. Last, the activity is handed to
 * GdrpDialogMessage.
 */
package com.velvebex.videoeditor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/** The home screen: the video editor, the music editor and the slideshows, one tab each. */
public class StartActivity extends AppCompatActivity {
    TabLayout tablayout;
    ViewPager viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        tablayout = (TabLayout) findViewById(R.id.tablayout);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new VideoEditorFragment(), getResources().getString(R.string.tab_video_editor));
        adapter.addFrag(new MusicEditorFragment(), getResources().getString(R.string.tab_music_editor));
        adapter.addFrag(new SlideshowsFragment(), getResources().getString(R.string.tab_slideshows));
        viewpager.setAdapter(adapter);
        // This must run before setCustomFont, because it creates the tab views, one per adapter
        // page, that the font loop walks.
        tablayout.setupWithViewPager(viewpager);
        setCustomFont();

        new GdrpDialogMessage(this).setGdrp();
    }

    /**
     * Relies on TabLayout's inner view tree: its first child holds one ViewGroup per tab. Any
     * TextView directly inside a tab gets the asset font and keeps mixed case. If that tree has
     * another shape, the labels stay unstyled or the casts fail.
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
                    ((TextView) tabViewChild).setAllCaps(false);
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getAssets(), Helper.FontStyle));
                }
            }
        }
    }

    /**
     * Fragments and titles are kept in two parallel lists, so index i of each belongs to the same
     * tab. addFrag is the one method that adds to them, keeping them in step.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the very instance given to addFrag for this position, so the tab order is
            // the order of the addFrag calls.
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
}

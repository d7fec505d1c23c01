/*
 * Supplies four editing pages to a pager: theme, image and music editing, time, and frame. A new
 * fragment is created each time a position is requested. The page count comes from the tabs array,
 * whose order matches the positions handled in getItem; any other position yields null.
 */
package com.velvebex.videoeditor.slideshow.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velvebex.videoeditor.slideshow.fragment.FragmentEditImageMusic;
import com.velvebex.videoeditor.slideshow.fragment.FragmentFrame;
import com.velvebex.videoeditor.slideshow.fragment.FragmentTheme;
import com.velvebex.videoeditor.slideshow.fragment.FragmentTime;

public class ListFragmentAdapter extends FragmentStatePagerAdapter
{

    public static final String EDIT = "EDIT";
    public static final String FRAME = "FRAME";
    /**
     * The order must match getItem: THEME 0, EDIT 1, TIME 2, FRAME 3. Its length sets the page
     * count.
     */
    private String[] tabs = {THEME, EDIT, TIME, FRAME};
    public static final String THEME = "THEME";
    public static final String TIME = "TIME";

    public ListFragmentAdapter(FragmentManager fragmentManager, Context context)
    {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position)
    {
        if (position == 0)
        {
            return new FragmentTheme();
        }
        if (position == 1)
        {
            return new FragmentEditImageMusic();
        }
        if (position == 2)
        {
            return new FragmentTime();
        }
        if (position != 3)
        {
            return null;
        }
        return new FragmentFrame();
    }

    @Override
    public int getCount()
    {
        return tabs.length;
    }
}

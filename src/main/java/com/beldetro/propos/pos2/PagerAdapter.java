/*
 * Backs the order screen's ViewPager with fragments and tab titles kept in two parallel lists, so
 * position n gives the n-th fragment added and the title passed with it. addFragment does not call
 * notifyDataSetChanged, so tabs added after the pager has read getCount are not announced to it.
 */
package com.beldetro.propos.pos2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs of the order screen: each fragment is added with the title its tab shows.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    /**
     * The context is accepted but not kept.
     */
    public PagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists, with getItem and
 * getPageTitle reading the same index. The page count comes from the titles list, so the fragments
 * list needs at least that many entries. instantiateItem and destroyItem pass straight through to
 * FragmentPagerAdapter.
 */
package com.bravalio.caifutong.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 实现滑动
 */

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> tabTitles;
    FragmentManager fragmentManager;


    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments,
                           List<String> tabTitles) {
        super(fm);
        this.fragments = fragments;
        this.tabTitles = tabTitles;
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {

        return fragments.get(i);
    }

    @Override
    public int getCount() {

        // A fragments list shorter than the titles makes getItem throw IndexOutOfBoundsException
        // for the extra pages.
        return tabTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {


        // The modulo keeps the index inside the titles list; with 3 titles, position 4 gives title
        // 1.
        return tabTitles.get(position % tabTitles.size());
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        return fragment;
    }

}

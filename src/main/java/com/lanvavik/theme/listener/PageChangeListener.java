/*
 * Narrows ViewPager's three page callbacks to one: onPageSelected forwards to onPageChanged, and
 * scroll progress and scroll state are ignored, so subclasses implement a single method.
 */
package com.lanvavik.theme.listener;

import android.support.v4.view.ViewPager;

/**
 * A ViewPager listener that reports only the selected page.
 */
public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {

    public abstract void onPageChanged(int position);

    @Override
    public void onPageSelected(int position) {
        onPageChanged(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

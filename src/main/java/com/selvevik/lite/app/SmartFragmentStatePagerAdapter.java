/*
 * Wraps FragmentStatePagerAdapter so that live fragments can be looked up by page index.
 * instantiateItem records each fragment the base class returns, and destroyItem forgets it. The
 * map therefore mirrors exactly the pages the base adapter currently holds.
 */
package com.selvevik.lite.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * A FragmentStatePagerAdapter that keeps the instantiated fragments by position, so the current
 * page's fragment can be reached with getRegisteredFragment.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {

    private SparseArray<T> registeredFragments = new SparseArray<>();

    public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast is unchecked and erased, so a getItem that returns a non-T fragment fails only
        // where getRegisteredFragment's result is used as T.
        T fragment = (T) super.instantiateItem(container, position);
        // put replaces any earlier entry for the same position.
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the base class tears the fragment down, so getRegisteredFragment returns
        // null for pages outside the pager's kept range.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public T getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}

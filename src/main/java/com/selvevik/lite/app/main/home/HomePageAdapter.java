/*
 * Supplies a new fragment and a title for each of the three home pages, keyed by HomeContainer's
 * index constants.
 */
package com.selvevik.lite.app.main.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SmartFragmentStatePagerAdapter;

/**
 * The three home pages, at HomeContainer's CONTACTS_INDEX, HOME_INDEX and SETTINGS_INDEX, titled
 * for the PagerTabStrip.
 */
public class HomePageAdapter extends SmartFragmentStatePagerAdapter<Fragment> {
    /**
     * Must match the number of pages that getItem and getPageTitle map.
     */
    private static int ITEM_COUNT = 3;
    private Context context;

    public HomePageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // The case labels need HomeContainer's indices to be compile-time constants. HOME_INDEX
        // and any other position fall to default and get HomeFragment.
        switch (position) {
            case HomeContainer.CONTACTS_INDEX:
                return new ContactsFragment();
            case HomeContainer.SETTINGS_INDEX:
                return new SettingsFragment();
            default:
                return new HomeFragment();
        }
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case HomeContainer.CONTACTS_INDEX:
                return context.getString(R.string.home_titleContacts);
            case HomeContainer.SETTINGS_INDEX:
                return context.getString(R.string.home_titleSettings);
            default:
                return context.getString(R.string.home_titleHome);
        }
    }
}

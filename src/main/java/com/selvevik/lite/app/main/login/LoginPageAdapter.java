package com.selvevik.lite.app.main.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvevik.lite.app.SmartFragmentStatePagerAdapter;

/**
 * Positions 0 to 3 map to the login flow fragments. Any other position falls back to
 * SocialLoginFragment.
 */
public class LoginPageAdapter extends SmartFragmentStatePagerAdapter<Fragment> {
    private static int ITEM_COUNT = 4;

    public LoginPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new TransitionFragment();
                break;
            case 1:
                fragment = new SocialLoginFragment();
                break;
            case 2:
                fragment = new LoginFragment();
                break;
            case 3:
                fragment = new RegisterFragment();
                break;
            default:
                fragment = new SocialLoginFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return ITEM_COUNT;
    }


}

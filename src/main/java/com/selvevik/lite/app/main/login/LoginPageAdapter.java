/*
 * Supplies the pages of the login pager, building a new fragment for each position chosen by the
 * LoginContainer index constants. A position matching none of those constants falls back to a
 * SocialLoginFragment.
 */
package com.selvevik.lite.app.main.login;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.selvevik.lite.app.SmartFragmentStatePagerAdapter;

public class LoginPageAdapter extends SmartFragmentStatePagerAdapter<Fragment> {
    /**
     * getCount returns this, so the pager asks getItem for positions 0 through 3.
     */
    private static int ITEM_COUNT = 4;

    public LoginPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case LoginContainer.TRANSITION_INDEX:
                fragment = new TransitionFragment();
                break;
            case LoginContainer.SOCIAL_LOGIN_INDEX:
                fragment = new SocialLoginFragment();
                break;
            case LoginContainer.LOGIN_INDEX:
                fragment = new LoginFragment();
                break;
            case LoginContainer.REGISTER_INDEX:
                fragment = new RegisterFragment();
                break;
            // Reached only when the position equals none of the four constants.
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

/*
 * Only inflates login_fragment_transition. The page binds no views and handles no input, so it
 * stays until the container replaces it.
 */
package com.selvevik.lite.app.main.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;

/**
 * Splash page shown while the remote config loads. Its base class fetches the remote values;
 * LoginContainer moves on to the social login page by itself.
 */
public class TransitionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.login_fragment_transition, container, false);
    }
}

/*
 * Static helpers that start a view animation loaded from a resource, one sliding in from the top
 * and one using the slide-from-bottom resource.
 */
package com.selvevik.lite.app.animations;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.selvevik.lite.app.R;

public class AnimationHelper {


    public static void slideInFromTop(View view, Context context) {

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_from_top));

    }


    public static void slideOutFromBottom(View view, Context context) {

        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom));

    }


}

/*
 * Full-screen activity that shows a swipeable image gallery. It reads an array of image paths, a
 * start position and a parent page position from its launching intent. It then places a
 * SwipeImageContainerFragment, built from the paths and start position, into its frame layout.
 */
package com.selvevik.lite.app.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.SocketActivity;

public class ImageContainer extends SocketActivity {
    private String[] imagePaths;
    private int imageIndex;
    private int parentPageIndex;
    @Bind(R.id.fl_imageContainer)
    protected FrameLayout imageContainer;
    @Override
    public void setActivityName(){
        // Sets the inherited activityName to identify this screen.
        activityName = "IMAGE_CONTAINER";
    }
    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.chat_activity_image_container);
        // Binding must follow setContentView, because the frame layout exists only once the layout
        // is inflated.
        ButterKnife.bind(this);
        // Applies the slide-in and slide-out animations to the transition into this activity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        Intent parentIntent = getIntent();
        if (parentIntent != null) {
            Bundle args = parentIntent.getExtras();
            // All three extras are required; if any is missing, no fragment is added and the frame
            // stays empty.
            if (args != null && args.containsKey("ImagePaths") && args.containsKey("Position") && args.containsKey("ParentPagePosition")) {
                imagePaths = args.getStringArray("ImagePaths");
                imageIndex = args.getInt("Position");
                parentPageIndex = args.getInt("ParentPagePosition");
                FragmentManager fm = this.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace removes any fragment already in the frame, such as one restored after
                // recreation, and the tag allows the gallery fragment to be found again later.
                ft.replace(R.id.fl_imageContainer, SwipeImageContainerFragment.newInstance(imagePaths, imageIndex), "swipe_gallery_fragment");
                ft.commit();
            }
        }
    }
}

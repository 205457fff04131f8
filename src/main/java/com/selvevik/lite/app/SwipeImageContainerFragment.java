/*
 * newInstance packs the images and the start index into the fragment arguments. onCreate reads
 * them back, so they survive re-creation. onCreateView then binds the views and sets an inline
 * adapter that makes one ImageView per path. Last, it jumps to the start page. The adapter reads
 * the paths field, so onCreate must run before onCreateView.
 */
package com.selvevik.lite.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.selvevik.lite.app.main.BaseFragment;

/**
 * Full-screen gallery: one swipeable page per image, each a file path or a URL loaded by Glide.
 */
public class SwipeImageContainerFragment extends BaseFragment {
    @Bind(R.id.vp_gallery)
    protected ViewPager pager;
    private String[] paths;
    private int position;

    public static SwipeImageContainerFragment newInstance(String[] paths, int position) {
        SwipeImageContainerFragment fragment = new SwipeImageContainerFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads.
        args.putStringArray("ImagePaths", paths);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        paths = getArguments().getStringArray("ImagePaths");
        position = getArguments().getInt("Position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_swipe_gallery, container, false);
        ButterKnife.bind(this, view);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Missing arguments leave paths null, which yields an empty pager rather than a
                // crash here.
                return paths == null ? 0 : paths.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its own ImageView, so identity is the test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tying Glide to this fragment stops loads with its lifecycle; the nophoto
                // drawable shows until the image arrives.
                Glide.with(SwipeImageContainerFragment.this).load(paths[position]).placeholder(R.drawable.nophoto).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages beyond the pager's offscreen limit are dropped here and rebuilt by
                // instantiateItem when swiped back.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, because the ViewPager ignores the call while it has no pages and
        // clamps an out-of-range index to the last page.
        pager.setCurrentItem(position);
        return view;
    }
}

/*
 * Feeds one sticker set to a list or grid. Each table row becomes an ImageView that shows the
 * drawable, is tagged with the URL, and posts a StickerEvent on the default EventBus when clicked.
 * Views are disabled while the set is locked, and the lock is rechecked against the stored
 * purchase as views are built.
 */
package com.selvevik.lite.app.main.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.main.chat.busEvents.StickerEvent;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class StickerSetAdapter extends BaseAdapter {
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Rows of {Integer drawable ID, String URL}; a null table makes getCount 0 and getItem null.
     */
    private Object[][] stickersIDs;
    private boolean isLocked;
    private String userID;
    private Context context;
    private String title;

    public StickerSetAdapter(Messenger application, Object[][] _stickersIDs, boolean _isLocked, String _userID, String _title) {
        stickersIDs = _stickersIDs;
        isLocked = _isLocked;
        userID = _userID;
        title = _title;
        context = application.getApplicationContext();

        application.getDependencyComponent().inject(this);
    }

    @Override
    public int getCount() {
        return stickersIDs == null ? 0 : stickersIDs.length;
    }

    @Override
    public Object getItem(int position) {
        return stickersIDs == null ? null : stickersIDs[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageView imageView = new ImageView(context);

        imageView.setImageResource((Integer) stickersIDs[position][0]);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(stickersIDs[position][1]);

        final Integer imageResID = (Integer) stickersIDs[position][0];

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the URL tag and the drawable's resource entry name, e.g.
                // "sticker_mice_happy" for R.drawable.sticker_mice_happy.
                EventBus.getDefault().post(new StickerEvent((String) imageView.getTag(), context.getResources().getResourceEntryName(imageResID)));
            }
        });

        // A one-way latch: once a lookup reports the set paid, isLocked stays false for this
        // adapter and no further lookups run. While the set is unpaid, each getView repeats the
        // lookup.
        if (isLocked)
            isLocked = !sharedPreferencesHelper.getHasPaidStickerSet(userID, title);

        imageView.setEnabled(isLocked ? false : true);

        return imageView;
    }
}

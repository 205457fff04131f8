/*
 * Builds a sticker-page fragment from a factory that packs the stickers, the title and the locked
 * flag into its arguments. onCreateView inflates the page, binds the grid and the note, and hands
 * the arguments to a StickerSetAdapter. The adapter also gets the application and the stored user
 * id. Because everything comes from the arguments, the page can be rebuilt from them alone.
 */
package com.selvevik.lite.app.main.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;

/**
 * One page of the sticker pager: the set's stickers in a grid. A locked set shows its stickers
 * disabled, with a note saying so.
 */
public class StickerSetBase extends BaseFragment {
    @Bind(R.id.gv_stickers)
    protected GridView grid;
    @Bind(R.id.tv_stickersLocked)
    protected TextView tv_stickersLocked;

    /**
     * stickers rows are {Integer drawable id, String URL}, as StickerSetAdapter reads them.
     */
    public static StickerSetBase newInstance(Object[][] stickers, String title, boolean locked) {
        StickerSetBase fragment = new StickerSetBase();
        Bundle args = new Bundle();
        // The sticker array goes into the Bundle as one Serializable, so every row's values must
        // be serializable too.
        args.putSerializable("stickers", stickers);
        args.putString("title", title);
        args.putBoolean("locked", locked);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment_sticker_set, container, false);
        ButterKnife.bind(this, view);
        Bundle args = getArguments();
        // The same flag drives both the adapter's disabled stickers and the visibility of the note
        // below.
        boolean locked = args.getBoolean("locked");
        // The activity's application is cast to Messenger, so this page only works inside that
        // application, and the arguments must have come from newInstance.
        grid.setAdapter(new StickerSetAdapter((Messenger) getActivity().getApplication(), (Object[][]) args.getSerializable("stickers"),
                locked, sharedPreferencesHelper.getUserID(), args.getString("title")));
        // GONE rather than INVISIBLE, so an unlocked set gives the grid the note's space.
        tv_stickersLocked.setVisibility(locked ? View.VISIBLE : View.GONE);
        return view;
    }
}

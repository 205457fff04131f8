/*
 * Binds a list of users to search-result rows: each row shows a circle-cropped avatar, or a grey
 * placeholder, plus the display name. A click on the row posts an OpenProfileEvent, and a click on
 * its menu icon posts an OpenMenuEvent, each on the default EventBus with the user and its
 * position. setData swaps the whole list and refreshes every row, while append skips users already
 * present by equals and inserts at the end. Headers are stubbed out with a -1 header ID and a null
 * header view holder.
 */
package com.selvevik.lite.app.main.search;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.search.busEvents.OpenMenuEvent;
import com.selvevik.lite.app.main.search.busEvents.OpenProfileEvent;
import com.selvevik.lite.app.rest.JSON.User;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class SearchAdapter extends UltimateViewAdapter<SearchAdapter.UsersViewHolder> {

    /**
     * getData returns this same list object, and containsUser, getItem and the bind step all read
     * it directly.
     */
    private List<User> data;
    private Context context;

    public SearchAdapter(List<User> data, Context context){
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UsersViewHolder holder, int position) {

        // Skips positions past the end of the list, and holders made with isItem false, whose view
        // fields stay null.
        if( position < data.size() && holder.cardView != null ) {

            final User user = data.get(position);
            // The position is copied into a final local so the anonymous click listeners can
            // capture it as the index at bind time.
            final int currIndex = position;

            BitmapPool pool = Glide.get(context).getBitmapPool();
            String avatar = user.getProfile().getProfilePicture();
            // A null or empty picture URL falls back to the grey user drawable, cropped to a
            // circle the same way but without the cross-fade.
            if( avatar != null && !avatar.isEmpty() ){
                Glide.with(context).load(avatar).bitmapTransform(new CropCircleTransformation(pool)).crossFade().into(holder.avatar);
            } else {
                Glide.with(context).load(R.drawable.ic_user_grey).bitmapTransform(new CropCircleTransformation(pool)).into(holder.avatar);
            }

            holder.displayName.setText(user.getDisplayname());

            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post( new OpenMenuEvent(user, currIndex));
                }
            });

            holder.rl_searchRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post( new OpenProfileEvent(user, currIndex));
                }
            });
        }

    }

    @Override
    public int getAdapterItemCount() { return data.size(); }

    @Override
    public UsersViewHolder getViewHolder(View view) {
        // Holders built here get isItem false, so none of their child views are looked up and
        // onBindViewHolder leaves them untouched.
        return new UsersViewHolder(view, false);
    }

    @Override
    public UsersViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_fragment_search_row, parent, false);
        UsersViewHolder vh = new UsersViewHolder(v, true);
        return vh;
    }

    @Override
    public long generateHeaderId(int position) { return -1; }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) { return null; }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {}

    @Override
    public void setSelected(int pos) { super.setSelected(pos); }

    public User getItem(int position){
        // Returns null instead of throwing for positions at or past the end of the list.
        return (position < data.size() ? data.get(position) : null);
    }

    public List<User> getData(){
        return data;
    }

    public void setData(List<User> data){
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * The duplicate check is a linear scan, so appending n users to a list of m users takes up to
     * about n times m equals calls.
     */
    public void append(User user){
        if( containsUser(user) == -1 ) {
            insert(data, user, data.size());
        }
    }

    public void appendMultiple( List<User> userList ){
        for( User user : userList ){
            append(user);
        }
    }

    public void remove(int position){ remove(data, position); }

    /**
     * Returns the index of the first stored user equal to the argument, or -1; equals is called on
     * each stored element, so stored entries must be non-null.
     */
    public int containsUser(User user){
        for( int i = 0; i < data.size(); i++ ){
            User curr = data.get(i);
            if( curr.equals(user) ) return i;
        }
        return -1;
    }

    /**
     * Caches the row's child views once per holder, so binding does not repeat findViewById.
     */
    public class UsersViewHolder extends UltimateRecyclerviewViewHolder {

        CardView cardView;
        RelativeLayout rl_searchRow;
        ImageView avatar;
        TextView displayName;
        ImageView menu;

        public UsersViewHolder(View v, boolean isItem){

            super(v);

            // Only item rows have these views; other holders leave all five fields null.
            if(isItem) {
                cardView = (CardView) v.findViewById(R.id.card_view);
                rl_searchRow = (RelativeLayout) v.findViewById(R.id.rl_search_row);
                avatar = (ImageView) v.findViewById(R.id.iv_avatar);
                displayName = (TextView) v.findViewById(R.id.tv_displayName);
                menu = (ImageView) v.findViewById(R.id.iv_menu);
            }
        }

        @Override
        public void onItemSelected() { }

    }
}

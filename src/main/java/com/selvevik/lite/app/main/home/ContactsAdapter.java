/*
 * Binds a list of contacts to home rows: a round avatar, the name, the last message styled by its
 * decoration flags, the time of that message and an online dot. Taps are not handled here. Each
 * one is posted on the default EventBus as an event carrying the contact, and the row, the avatar
 * and the menu each post a different event. The adapter reads the caller's own list directly, so
 * changes to that list must be followed by a notify call.
 */
package com.selvevik.lite.app.main.home;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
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
import com.selvevik.lite.app.main.home.busEvents.OpenChatOrProfileEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenContactMenuEvent;
import com.selvevik.lite.app.main.home.busEvents.OpenContactProfileEvent;
import com.selvevik.lite.app.persistance.entities.Contact;

import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

public class ContactsAdapter extends UltimateViewAdapter<ContactsAdapter.ContactViewHolder> {

    private List<Contact> data;
    private Context context;

    public ContactsAdapter(List<Contact> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Holders from getViewHolder have no row views, so the null check on rl_contactRow skips
        // them. A position past the end of the list is skipped too.
        if (position < data.size() && holder.rl_contactRow != null) {
            final Contact contact = data.get(position);

            // One bitmap pool serves both circle crop paths.
            BitmapPool pool = Glide.get(context).getBitmapPool();
            // A missing profile, or a null or empty picture, falls back to the grey user icon.
            String avatar = contact.getContactProfile() != null ? contact.getContactProfile().getProfilePicture() : null;
            if (avatar != null && !avatar.isEmpty()) {
                Glide.with(context).load(avatar).bitmapTransform(new CropCircleTransformation(pool)).crossFade().into(holder.avatar);
            } else {
                Glide.with(context).load(R.drawable.ic_user_grey).bitmapTransform(new CropCircleTransformation(pool)).into(holder.avatar);
            }

            holder.displayName.setText(contact.getDisplayName());

            // decoration holds comma-separated style flags, for example "BOLD,BLUE".
            String decoration = contact.getDecoration() == null ? "" : contact.getDecoration();
            holder.lastMsg.setText(contact.getLastMsg());
            // contains is a substring test, so "BOLD" anywhere in the string makes the text bold.
            // With "BOLD,BLUE" the text is both bold and blue. With null or "" it is normal weight
            // in the home_lastMsg color.
            holder.lastMsg.setTypeface(null, decoration.contains("BOLD") ? Typeface.BOLD : Typeface.NORMAL);
            holder.lastMsg.setTextColor(ContextCompat.getColor(context,
                    decoration.contains("BLUE") ? R.color.home_decorationBlue : R.color.home_lastMsg));

            // Today's messages show the time, older ones the date.
            Date time = contact.getLastMsgTime();
            // A null time shows an empty string. Both formats follow the device's locale, and the
            // time format also follows its 12 or 24 hour setting.
            holder.time.setText(time == null ? "" : DateUtils.isToday(time.getTime())
                    ? DateFormat.getTimeFormat(context).format(time) : DateFormat.getDateFormat(context).format(time));

            // The status string is compared with R.string.online, ignoring case. INVISIBLE keeps
            // the dot's space, so rows stay aligned.
            holder.onlineStatus.setVisibility(context.getString(R.string.online).equalsIgnoreCase(contact.getOnlineStatus())
                    ? View.VISIBLE : View.INVISIBLE);

            // Listeners are set again on every bind because a holder is reused for other
            // positions. Each listener captures the contact of this row.
            holder.rl_contactRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OpenChatOrProfileEvent(contact, OpenChatOrProfileEvent.NavigationExtra.CHAT));
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OpenContactProfileEvent(contact));
                }
            });
            holder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new OpenContactMenuEvent(contact));
                }
            });
        }
    }

    /**
     * Counts only the contacts in the list.
     */
    @Override
    public int getAdapterItemCount() { return data.size(); }

    @Override
    public ContactViewHolder getViewHolder(View view) {
        // Views handed in here get a holder built with isItem false, so its row fields stay null.
        return new ContactViewHolder(view, false);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_contacts_row, parent, false);
        return new ContactViewHolder(v, true);
    }

    /**
     * Every position gets -1, and the header hooks create and bind nothing, so the list shows no
     * section headers.
     */
    @Override
    public long generateHeaderId(int position) { return -1; }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) { return null; }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {}

    public List<Contact> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself; the caller notifies the change.
     */
    public void setData(List<Contact> data) {
        this.data = data;
    }

    public void insert(Contact contact) {
        // New contacts go in at index 0, the top of the list, through the base adapter's insert
        // helper.
        insert(data, contact, 0);
    }

    public class ContactViewHolder extends UltimateRecyclerviewViewHolder {

        RelativeLayout rl_contactRow;
        ImageView avatar;
        TextView displayName;
        TextView lastMsg;
        TextView time;
        ImageView onlineStatus;
        ImageView menu;

        /**
         * isItem is false only for holders from getViewHolder; their view fields stay null.
         */
        public ContactViewHolder(View v, boolean isItem) {
            super(v);
            if (isItem) {
                rl_contactRow = (RelativeLayout) v.findViewById(R.id.rl_contact_row);
                avatar = (ImageView) v.findViewById(R.id.iv_avatar);
                displayName = (TextView) v.findViewById(R.id.tv_displayName);
                lastMsg = (TextView) v.findViewById(R.id.tv_lastMsg);
                time = (TextView) v.findViewById(R.id.tv_lastMsgTime);
                onlineStatus = (ImageView) v.findViewById(R.id.iv_onlineStatus);
                menu = (ImageView) v.findViewById(R.id.iv_menu);
            }
        }
    }
}

/*
 * RecyclerView adapter for a chat conversation backed by a list of Message entities. The first and
 * last list entries fill an empty header row and an empty footer row; every other row uses the
 * "me" or "contact" layout, depending on whether the sender equals the stored user id. Binding
 * shows text, image or sticker by message type and shows delivery status on the user's own
 * messages. It also restores each row's timestamp toggle from a set of message ids, so the toggle
 * survives view recycling. Messages are appended just before the footer entry, and every change
 * triggers a full refresh.
 */
package com.selvevik.lite.app.main.chat;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so append and remove change the caller's list as well.
     */
    private List<Message> data;
    private Context context;
    /**
     * Read once in the constructor; a later change of the stored user id does not affect this
     * adapter.
     */
    private String myID;
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;
    private static final int ROW_HEADER = 0, ROW_CONTACT = 1, ROW_ME = 2, ROW_FOOTER = 3;
    private SimpleDateFormat dateFormat;
    /**
     * Message ids whose timestamp is expanded; an id is added when its time is shown and removed
     * when it is hidden.
     */
    private ArrayList<String> openedMsgsTime;

    public MessageAdapter(List<Message> messages, Messenger application) {
        this.context = application.getApplicationContext();
        // Injection must come before the next line, which reads the injected helper.
        application.getDependencyComponent().inject(this);
        this.data = messages;
        this.myID = sharedPreferencesHelper.getUserID();
        // Day-of-week, day, abbreviated month and 24-hour time, in the device's locale.
        this.dateFormat = new SimpleDateFormat("EEE d MMM HH:mm", Locale.getDefault());
        this.openedMsgsTime = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Header and footer holders are not MessageViewHolder, so they are skipped; the range
        // check also ignores positions beyond the current list.
        if (viewHolder instanceof MessageViewHolder && pos >= 0 && pos < data.size()) {
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;
            final Message message = data.get(pos);
            // The listener is reset on every bind, so a recycled row toggles the message it now
            // shows rather than the one it showed before.
            holder.rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.time.getVisibility() == View.GONE) {
                        holder.time.setVisibility(View.VISIBLE);
                        openedMsgsTime.add(message.getMid());
                    } else {
                        holder.time.setVisibility(View.GONE);
                        openedMsgsTime.remove(message.getMid());
                    }
                }
            });

            // Recycled rows carry the previous message's visibility, so it is reapplied from the
            // id list here.
            if (openedMsgsTime.contains(message.getMid())) {
                holder.time.setVisibility(View.VISIBLE);
            } else {
                holder.time.setVisibility(View.GONE);
            }
            // A message without a local time gets the server time and is saved, so binding can
            // write to storage.
            if(message.getLocalTime() == null){
                message.setLocalTime(message.getServerTime());
                message.update();
            }
            boolean isMe = message.getSender().equals(myID);
            if(isMe){
                // The status icon starts hidden and becomes visible only if setStatus finds a
                // known status; own messages show local time, while contacts' messages show server
                // time.
                holder.status.setVisibility(View.INVISIBLE);
                holder.time.setText(dateFormat.format(message.getLocalTime()));
            } else {
                holder.time.setText(dateFormat.format(message.getServerTime()));
            }

            // Types not listed here leave the row's views as they were last bound.
            switch (Message.Type.getByDesc(message.getType())) {
                case TEXT:
                    if (isMe) {
                        holder.v.setBackgroundResource(R.drawable.rectangle_blue);
                    } else {
                        holder.v.setBackgroundResource(R.drawable.rectangle_gray);
                    }
                    holder.ll.setVisibility(View.VISIBLE);
                    holder.text.setVisibility(View.VISIBLE);
                    holder.image.setVisibility(View.GONE);
                    holder.sticker.setVisibility(View.GONE);
                    WindowManager wm = (WindowManager) context
                            .getSystemService(Context.WINDOW_SERVICE);
                    Display display = wm.getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Multiplying before dividing keeps precision: on a 1080 px wide display the
                    // text is capped at 1080 * 3 / 5 = 648 px.
                    holder.text.setMaxWidth(size.x * 3 / 5);
                    holder.text.setText(message.getText());
                    if(isMe){
                        setStatus(holder, message);
                    }
                    break;
                case PNG:
                    loadImage(holder, message, isMe);
                    if(isMe){
                        setStatus(holder, message);
                    }
                    break;
                case JPG:
                    loadImage(holder, message, isMe);
                    if(isMe){
                        setStatus(holder, message);
                    }
                    break;
                case STICKER:
                    // Resource 0 removes the bubble background, so stickers show without one.
                    holder.v.setBackgroundResource(0);
                    holder.ll.setVisibility(View.GONE);
                    holder.image.setVisibility(View.GONE);
                    holder.text.setVisibility(View.GONE);
                    holder.sticker.setVisibility(View.VISIBLE);
                    Glide.with(context).load(message.getText()).into(holder.sticker);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 entries, position 0 is the header, position 4 the footer, and positions 1–3
        // depend on the sender; with a single entry the header check wins.
        return position == 0 ? ROW_HEADER : position == getItemCount() - 1 ? ROW_FOOTER : data.get(position).getSender().equals(myID) ? ROW_ME : ROW_CONTACT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case ROW_CONTACT:
                View row_contact = inflater.inflate(R.layout.chat_fragment_chat_row_contact, viewGroup, false);
                // Every message layout passes true, so all holder views are looked up.
                vh = new MessageViewHolder(row_contact, true);
                break;
            case ROW_HEADER:
                View header = inflater.inflate(R.layout.empty_view, viewGroup, false);
                vh = new MessageHeader(header);
                break;
            case ROW_FOOTER:
                View footer = inflater.inflate(R.layout.empty_view, viewGroup, false);
                vh = new MessageFooter(footer);
                break;
            case ROW_ME:
                View row_me = inflater.inflate(R.layout.chat_fragment_chat_row_me, viewGroup, false);
                vh = new MessageViewHolder(row_me, true);
                break;
            default:
                View rowDefault = inflater.inflate(R.layout.chat_fragment_chat_row_me, viewGroup, false);
                vh = new MessageViewHolder(rowDefault, true);
                break;
        }

        return vh;
    }

    public Message getItem(int index) {
        // Returns null past the end, but a negative index still throws.
        return index < data.size() ? data.get(index) : null;
    }

    public void setData(List<Message> messages) {
        data = messages;
        notifyDataSetChanged();
    }

    public List<Message> getData() {
        return data;
    }

    public int append(Message message) {
        // Example: with entries [header, m1, footer] (size 3), pos is 2, so the message goes
        // between m1 and footer and footer moves to index 3; an empty list gives pos -1 and add
        // throws.
        int pos = data.size() - 1;
        data.add(pos, message);
        notifyDataSetChanged();
        return pos;
    }

    public void appendMultiple(List<Message> messages) {
        // Each message is inserted before the footer in list order, and each insert triggers its
        // own full refresh.
        for (Message message : messages) {
            append(message);
        }
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public class MessageViewHolder extends RecyclerView.ViewHolder {
        ImageView sticker;
        EmojiconTextView text;
        View v;
        LinearLayout ll;
        ImageView image;
        TextView time;
        RelativeLayout rlMain;
        ImageView status;

        public MessageViewHolder(View itemView, boolean hasImage) {
            super(itemView);
            // With false every view field stays null, and binding such a holder would fail on the
            // first field access.
            if (hasImage) {
                rlMain = (RelativeLayout) itemView.findViewById(R.id.rl_chatRowMain);
                v = itemView.findViewById(R.id.view1);
                ll = (LinearLayout) itemView.findViewById(R.id.linearLayout1);
                sticker = (ImageView) itemView.findViewById(R.id.iv_sticker);
                text = (EmojiconTextView) itemView.findViewById(R.id.tv_msg);
                image = (ImageView) itemView.findViewById(R.id.iv_image);
                status = (ImageView) itemView.findViewById(R.id.iv_messageStatus);
                time = (TextView) itemView.findViewById(R.id.time);
            }
        }
    }
    public class MessageHeader extends RecyclerView.ViewHolder {

        public MessageHeader(View itemView) {
            super(itemView);
        }
    }
    public class MessageFooter extends RecyclerView.ViewHolder {
        public MessageFooter(View itemView) {
            super(itemView);
        }
    }

    /**
     * Only three statuses map to an icon; any other status leaves the icon hidden, as set in
     * onBindViewHolder.
     */
    private void setStatus(MessageViewHolder holder, Message message) {
        int id = -1;
        Message.Status status = Message.Status.getById(message.getStatus());
        if(status == Message.Status.SERVER_RECEIVED) {
            id = R.drawable.circle_server_received;
        } else if(status == Message.Status.RECIPIENT_RECEIVED) {
            id = R.drawable.circle_recipient_received;
        } else if(status == Message.Status.RECIPIENT_SEEN) {
            id = R.drawable.circle_recipient_seen;
        }
        if(id != -1) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setImageDrawable(ContextCompat.getDrawable(context, id));
        }
    }
    private void loadImage(MessageViewHolder holder, final Message message, boolean isMe){
        if(isMe){
            holder.v.setBackgroundResource(R.drawable.rectangle_blue);
        } else {
            holder.v.setBackgroundResource(R.drawable.rectangle_gray);
        }
        holder.ll.setVisibility(View.VISIBLE);
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        holder.sticker.setVisibility(View.GONE);
        // The placeholder shows while Glide loads the image from the message text.
        Glide.with(context).load(message.getText()).placeholder(R.drawable.nophoto).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the gallery with just this one image at index 0.
                EventBus.getDefault().post(new OpenSwipeGalleryEvent(new String[]{message.getText()}, 0));
            }
        });
    }
}

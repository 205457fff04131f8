/*
 * Contact-profile variant of ProfileFragment. newInstance puts the user (wrapped by Parceler) and
 * tracking names into the arguments. onCreate finds the current account's contact for that user
 * and keeps the chatroom id of its first membership. onResume uses that id to pick active or
 * inactive chat and game icons from stored flags. Taps on the play and chat layouts post
 * ContactProfileActionEvent (false for play, true for chat) and record a tracking event.
 * onCreateView hides the inherited edit row and shows the contact row.
 */
package com.selvevik.lite.app.main.chat;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.chat.busEvents.ContactProfileActionEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.parceler.Parcels;

public class ChatProfileFragment extends ProfileFragment {
    /**
     * Stays null when there is no user, no matching contact or no membership, or when the lookup
     * throws; onResume then queries the preference flags with null.
     */
    private String chatroomID;
    public static ChatProfileFragment newInstance(User user) {
        ChatProfileFragment chatProfileFragment = new ChatProfileFragment();
        // With a null user no arguments are set at all, so the screen and category names are
        // missing too.
        if (user != null) {
            Bundle args = new Bundle();
            Parcelable wrappedUser = Parcels.wrap(user);
            args.putParcelable("User", wrappedUser);
            args.putString("screenName", "/contactProfileScreen");
            args.putString("category", "contactProfileActivity");
            chatProfileFragment.setArguments(args);
        }
        return chatProfileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Any failure, such as no account stored for the current user id, is only logged and
        // leaves chatroomID null.
        try{
            if(user != null){
                UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
                Contact contact = userAccount.getContact(user.getUid());
                if(contact != null){
                    List<ChatroomMember> chatroomMembers = contact.getChatroomMembers();
                    // Only the first membership is used; if the contact shares several chatrooms,
                    // the icons reflect just that one.
                    if(chatroomMembers.size() > 0){
                        chatroomID = chatroomMembers.get(0).getChatroom_id();
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout first, which must happen before the inherited rows
        // can have their visibility changed.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tr_edit.setVisibility(View.GONE);
        tr_contact.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Example: a stored chat-active flag of true for this chatroom shows ic_chat_active;
        // false, or no chatroom, shows ic_chat_blue.
        if(sharedPreferencesHelper.getChatroomChatActive(chatroomID)){
            setChatIconActive(true);
        } else {
            setChatIconActive(false);
        }
        if(sharedPreferencesHelper.getChatroomGameActive(chatroomID)){
            setGameIconActive(true);
        } else {
            setGameIconActive(false);
        }
    }

    @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Bind(R.id.iv_action_play)
    protected ImageView iv_action_play;
    @Bind(R.id.iv_action_chat)
    protected ImageView iv_action_chat;
    @OnClick(R.id.layout_profile_play)
    public void playLayoutOnClick(){
        EventBus.getDefault().post(new ContactProfileActionEvent(false));
        eventHelper.trackEvent("clickPlay", "playButton");
    }
    @OnClick(R.id.layout_profile_chat)
    public void chatLayoutOnClick(){
        EventBus.getDefault().post(new ContactProfileActionEvent(true));
        eventHelper.trackEvent("clickChat", "chatButton");
    }
    public void setChatIconActive(final boolean active){
        // getActivity() must be non-null, so this only works while the fragment is attached; the
        // image change is posted to the UI thread so callers on other threads can use it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(active){
                    iv_action_chat.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_chat_active));
                } else {
                    iv_action_chat.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_chat_blue));
                }
            }
        });

    }
    public void setGameIconActive(final boolean active){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(active){
                    iv_action_play.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_controller_active));
                } else {
                    iv_action_play.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_controller_blue));
                }
            }
        });

    }
    /**
     * Works only after onCreateView, since the inherited toolbar comes from the inflated view.
     */
    public void hideToolbar(){
        toolbar.setVisibility(View.GONE);
    }
    public Toolbar getToolbar(){
        return toolbar;
    }
}

/*
 * Runs the chat screen for one friend. onCreate finds the friend in the stored account and
 * resolves the chatroom ID. It also sets up the toolbar, message list, stickers, typing notices
 * and the profile and game fragments. chatroomID is the shared gate: sending, typing notices,
 * loading messages and adding the game all wait until it is known. Bus handlers running on the
 * main thread keep the list, subtitle and game in step with socket events. The message adapter's
 * data is the single list that loadMessages, sendMessage and the handlers read and change.
 */
package com.selvevik.lite.app.main.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.chat.busEvents.ContactProfileActionEvent;
import com.selvevik.lite.app.main.chat.busEvents.ImageUpdateEvent;
import com.selvevik.lite.app.main.chat.busEvents.MessageEvent;
import com.selvevik.lite.app.main.chat.busEvents.MessageUpdateEvent;
import com.selvevik.lite.app.main.chat.busEvents.StickerEvent;
import com.selvevik.lite.app.main.chat.busEvents.TypingEvent;
import com.selvevik.lite.app.main.games.GameContainer;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.busEvents.GameMessageEvent;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeFragment;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.ChatroomArrivedEvent;
import com.selvevik.lite.app.sockets.busEvents.ContactStatusEvent;
import com.selvevik.lite.app.sockets.socketTasks.SendMessageTask;
import com.selvevik.lite.app.sockets.socketTasks.SendMessageUpdateTask;
import com.selvevik.lite.app.sockets.socketTasks.SendTypingTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Chat with one friend. Three pages share the screen: the chat itself, the tic-tac-toe game with
 * this friend and the friend's profile; only the current one is visible.
 */
public class ChatContainer extends SocketActivity implements GameContainer {
    /**
     * These indexes must follow the order of the pages array binding.
     */
    public static final int CHAT_PAGE = 0, GAME_PAGE = 1, PROFILE_PAGE = 2;
    /**
     * How long, in milliseconds, the friend shows this user as typing; also the least time
     * between two typing notices sent.
     */
    private static final int TYPING_STAY_ON_TIME = 3000;

    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind({R.id.ll_chat, R.id.fl_game, R.id.fl_profile})
    protected View[] pages;
    @Bind(R.id.rv_messages)
    protected RecyclerView rvMessages;
    @Bind(R.id.vp_stickers)
    protected ViewPager vpStickers;
    @Bind(R.id.et_message)
    protected EditText etMessage;
    private MessageAdapter messageAdapter;
    /**
     * Created with the activity on the main thread, so typingEnded runs there.
     */
    private Handler handler = new Handler();

    /**
     * onlineStatus is kept so the subtitle can return to it after a typing notice.
     */
    private String myID, uri, contactID, chatroomID, onlineStatus;
    private Contact contact;
    private int currentPage;
    /**
     * Starts at 0, so the first keystroke after opening sends a notice right away.
     */
    private long lastTypingSent;

    private final Runnable typingEnded = new Runnable() {
        @Override
        public void run() {
            // Restores the latest status, which handleContactStatus may have changed while
            // "typing" was shown.
            toolbar.setSubtitle(onlineStatus);
        }
    };

    @Override
    public void setActivityName() {
        // One name per friend, for example contact 42 gives "CHAT_CONTAINER_42".
        activityName = "CHAT_CONTAINER_" + contactID;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.chat_activity_container);
        ButterKnife.bind(this);
        myID = sharedPreferencesHelper.getUserID();
        uri = appUtils.getDomain();
        Bundle extras = getIntent().getExtras();
        contactID = extras.getString("contactID");
        UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", myID);
        contact = userAccount.getContact(contactID);
        // Finishing inside onCreate skips onResume, so the profile fragment that is never added
        // here is never looked up.
        if (contact == null) {
            finish();
            return;
        }
        // Without the extra the room is still being made by CreateNewChatroomTask: its sticky
        // event or its stored member may already be there; otherwise handleChatroomArrived waits.
        chatroomID = extras.getString("chatroomID");
        ChatroomArrivedEvent arrived = EventBus.getDefault().getStickyEvent(ChatroomArrivedEvent.class);
        // The contact check ignores a room made for another friend.
        if (chatroomID == null && arrived != null && contactID.equals(arrived.getContactID())) {
            chatroomID = arrived.getChatroomID();
        }
        List<ChatroomMember> chatroomMembers = contact.getChatroomMembers();
        if (chatroomID == null && !chatroomMembers.isEmpty()) {
            // With several stored members, the first one's room is used.
            chatroomID = chatroomMembers.get(0).getChatroom_id();
        }

        toolbar.setTitle(contact.getDisplayName());
        onlineStatus = contact.getOnlineStatus();
        toolbar.setSubtitle(onlineStatus);
        toolbar.setNavigationIcon(R.drawable.ic_profile_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        rvMessages.setLayoutManager(layoutManager);
        // Starts empty; loadMessages fills it on every resume.
        messageAdapter = new MessageAdapter(new ArrayList<Message>(), (Messenger) getApplication());
        rvMessages.setAdapter(messageAdapter);

        vpStickers.setAdapter(new StickerAdapter(myID, (Messenger) getApplication(), getSupportFragmentManager()));

        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long now = System.currentTimeMillis();
                // Nothing is sent before the room is known or when the text becomes empty.
                if (chatroomID != null && s.length() > 0 && now - lastTypingSent > TYPING_STAY_ON_TIME) {
                    lastTypingSent = now;
                    SocketManager.getInstance(ChatContainer.this).executeSocketTask(uri,
                            new SendTypingTask(uri, myID, chatroomID, TYPING_STAY_ON_TIME));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        // After re-creation the FragmentManager restores the tagged fragment, so the check avoids
        // adding a second one.
        if (fm.findFragmentByTag("profile_fragment") == null) {
            fm.beginTransaction().add(R.id.fl_profile, ChatProfileFragment.newInstance(contact.convertToUser()), "profile_fragment").commit();
        }
        // Does nothing while the room is unknown; handleChatroomArrived calls it again later.
        addGameFragment();
        // If both extras are set, the game page wins.
        showPage(extras.getBoolean("select game") ? GAME_PAGE : extras.getBoolean("select profile") ? PROFILE_PAGE : CHAT_PAGE);
    }

    @Override
    public void onResume() {
        // The profile fragment's toolbar is hidden because this activity's toolbar already shows
        // the friend.
        super.onResume();
        ((ChatProfileFragment) getSupportFragmentManager().findFragmentByTag("profile_fragment")).hideToolbar();
        // Stored while this screen is in front and cleared to "" in onPause.
        sharedPreferencesHelper.storeCurrentTalkingContact(contactID);
        loadMessages();
    }

    @Override
    public void onPause() {
        sharedPreferencesHelper.storeCurrentTalkingContact("");
        // Set only when the screen is closing, not when it is merely covered, for example by the
        // gallery.
        if (isFinishing()) {
            sharedPreferencesHelper.storeReturnFromChat(true);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // From the game or profile page, back returns to the chat page instead of closing.
        if (currentPage != CHAT_PAGE) {
            showPage(CHAT_PAGE);
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.ibtn_game)
    public void onGameClick() {
        showPage(GAME_PAGE);
    }

    @OnClick(R.id.ibtn_profile)
    public void onProfileClick() {
        showPage(PROFILE_PAGE);
    }

    @OnClick(R.id.ibtn_stickers)
    public void onStickersClick() {
        vpStickers.setVisibility(vpStickers.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btn_send)
    public void onSendClick() {
        // The text is trimmed, so "  hi " sends "hi". The input is cleared only when a message
        // went out, so whitespace-only text stays in the field.
        if (chatroomID != null && sendMessage(etMessage.getText().toString().trim(), Message.Type.TEXT)) {
            etMessage.getText().clear();
        }
    }

    private void showPage(int page) {
        // currentPage is also read by onBackPressed and passed on by openGallery.
        currentPage = page;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The game page needs the room, so it is added once the chatroom ID is known.
     */
    private void addGameFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag check also makes repeated calls harmless.
        if (chatroomID != null && fm.findFragmentByTag("ticTacToe_fragment") == null) {
            fm.beginTransaction().add(R.id.fl_game, TicTacToeFragment.newInstance(chatroomID, contactID), "ticTacToe_fragment").commit();
        }
    }

    /**
     * Shows the room's stored messages between the adapter's header and footer entries, marking
     * the friend's unseen ones as seen and telling the friend so.
     */
    private void loadMessages() {
        if (chatroomID == null) {
            return;
        }
        sharedPreferencesHelper.storeChatroomChatActive(chatroomID, false);
        List<Message> data = new ArrayList<>();
        // The blank entries at both ends are the adapter's header and footer, so real messages
        // start at index 1.
        data.add(new Message());
        for (Message message : Message.getByChatroom(chatroomID)) {
            // Only the friend's messages with a status below RECIPIENT_SEEN are touched. Each is
            // saved locally and gets its own update task, so five unseen messages send five
            // updates.
            if (contactID.equals(message.getSender()) && message.getStatus() < Message.Status.RECIPIENT_SEEN.getId()) {
                message.setStatus(Message.Status.RECIPIENT_SEEN.getId());
                message.update();
                SocketManager.getInstance(this).executeSocketTask(uri, new SendMessageUpdateTask(uri, message));
            }
            data.add(message);
        }
        data.add(new Message());
        messageAdapter.setData(data);
        // The last index is the footer, so the view lands at the newest message.
        rvMessages.scrollToPosition(data.size() - 1);
    }

    /**
     * Saves, shows and sends a new message of mine; an empty text sends nothing.
     */
    private boolean sendMessage(String text, Message.Type type) {
        if (text.isEmpty()) {
            return false;
        }
        Message message = new Message();
        // The random mid is what findMessage later matches, so status and image updates find this
        // entry and a MessageEvent with the same mid is not appended twice.
        message.setMid(UUID.randomUUID().toString());
        message.setChatroom_id(chatroomID);
        message.setSender(myID);
        message.setReceiver(contactID);
        message.setType(type.getDesc());
        message.setText(text);
        Date now = new Date();
        // Sender and local time are equal at creation; the server time arrives later through
        // handleMessageUpdate.
        message.setSenderTime(now);
        message.setLocalTime(now);
        message.save();
        // Scrolls one past the position append returns, bringing the entry after the new message
        // into view.
        rvMessages.scrollToPosition(messageAdapter.append(message) + 1);
        SocketManager.getInstance(this).executeSocketTask(uri, new SendMessageTask(uri, message));
        return true;
    }

    private int findMessage(String mid) {
        List<Message> data = messageAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            // A linear scan over the whole list, header and footer included; it returns -1 when
            // the mid is absent.
            if (mid.equals(data.get(i).getMid())) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void handleChatroomArrived(ChatroomArrivedEvent event) {
        // Acts only while the room is unknown and for this friend. Removing the sticky event keeps
        // it from being delivered again to later subscribers.
        if (chatroomID == null && contactID.equals(event.getContactID())) {
            EventBus.getDefault().removeStickyEvent(event);
            chatroomID = event.getChatroomID();
            addGameFragment();
            loadMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        // Messages from other rooms are ignored, as are all messages while chatroomID is null,
        // because equals(null) is false.
        if (event.getMessage().getChatroom_id().equals(chatroomID) && findMessage(event.getMessage().getMid()) == -1) {
            rvMessages.scrollToPosition(messageAdapter.append(event.getMessage()) + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessageUpdate(MessageUpdateEvent event) {
        int position = findMessage(event.getMid());
        if (position != -1) {
            Message message = messageAdapter.getItem(position);
            // Changed in place on the listed object only; nothing is saved here.
            message.setStatus(event.getStatus());
            message.setServerTime(event.getTime());
            messageAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleImageUpdate(ImageUpdateEvent event) {
        int position = findMessage(event.getMid());
        if (position != -1) {
            // For image messages the text holds the image path, which this update replaces.
            messageAdapter.getItem(position).setText(event.getImagePath());
            messageAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTyping(TypingEvent event) {
        if (event.getChatroomID().equals(chatroomID)) {
            toolbar.setSubtitle(getString(R.string.chat_typing));
            // Reposting the reset after cancelling it means each notice extends the display by its
            // own stayOnTime from now.
            handler.removeCallbacks(typingEnded);
            handler.postDelayed(typingEnded, event.getStayOnTime());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactStatus(ContactStatusEvent event) {
        if (contactID.equals(event.getContactID())) {
            // Stored so typingEnded restores this status rather than an older one.
            onlineStatus = event.getStatus();
            toolbar.setSubtitle(onlineStatus);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSticker(StickerEvent event) {
        if (chatroomID != null) {
            sendMessage(event.getUrl(), Message.Type.STICKER);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGallery(OpenSwipeGalleryEvent event) {
        Intent intent = new Intent(this, ImageContainer.class);
        intent.putExtra("ImagePaths", event.getPaths());
        intent.putExtra("Position", event.getPosition());
        // Passed on so the gallery screen knows which page this chat was showing.
        intent.putExtra("ParentPagePosition", currentPage);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProfileAction(ContactProfileActionEvent event) {
        // true returns to the chat; anything else opens the game page.
        showPage(event.isNavigateToChat() ? CHAT_PAGE : GAME_PAGE);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameMessage(GameMessageEvent event) {
        TicTacToeFragment ticTacToeFragment = (TicTacToeFragment) getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
        // Only non-random moves for this room reach the game, and only when the fragment exists
        // and is attached; before the room is known it is absent.
        if (!event.getGameMessage().isRandom() && event.getGameMessage().getChatroomID().equals(chatroomID)
                && ticTacToeFragment != null && ticTacToeFragment.isAdded()) {
            ticTacToeFragment.makeRemoteMove((TicTacToeGameMessage) event.getGameMessage());
        }
    }

    @Override
    public void setProfileFragment(GameOpponent opponent, Contact.ContactRelation relation) {
        // The opponent and relation are not used; the friend's profile page is simply shown.
        showPage(PROFILE_PAGE);
    }

    @Override
    public void playNextRandomGame() {
        // a chat's game is never random
    }
}

/*
 * Turns three incoming socket events (a game message, a random game starting and a random game
 * being closed) into EventBus posts, database updates and notifications. Each listener is an
 * Emitter.Listener paired with its event name in an EventListenerDuo, and all three are gathered
 * in eventArray. No listener does its work on the socket callback; each hands a Runnable to
 * SocketManager.executeSocketTask, keyed by the socket's URI. The constructor must run injection
 * before reading the domain, because uri comes from the injected AppUtils. Any failure inside a
 * task is caught and reported through SentryHelper with a cause tag for that event.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;
import com.selvevik.lite.app.main.games.busEvents.GameMessageEvent;
import com.selvevik.lite.app.main.games.ticTacToe.GameOverOutput;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.main.randomGame.BusEvents.EnterRandomGameEvent;
import com.selvevik.lite.app.main.randomGame.BusEvents.RandomGameClosedEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.busEvents.NotificationPendingEvent;
import com.selvevik.lite.app.sockets.socketTasks.ConfirmMessageReceivedTask;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.GameHelper;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.client.Ack;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GameEvents {

    /**
     * Cause tags passed to SentryHelper.logException, one per listener, so a logged failure shows
     * which event's task threw.
     */
    public static final String TAG_VALUE_GAME_MSG_EXCP = "game message exception";
    public static final String TAG_VALUE_ENTER_RAND_GAME_EXCP = "enter random game exception";
    public static final String TAG_VALUE_RANDOM_GAME_CLOSED_EXCP = "random game closed exception";

    /**
     * Application context.
     */
    private Context context;
    /**
     * Domain read from AppUtils in the constructor, after injection. It is both the key and the
     * target of the confirmation task queued after a TicTacToe message.
     */
    private String uri;

    /**
     * Its URI selects where SocketManager runs each listener's task.
     */
    private MessengerSocket messengerSocket;

    /**
     * Set by injectMembers during the constructor. The three injected fields are null until then,
     * so nothing may read them before the inject call.
     */
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    NotificationHelper notificationHelper;

    @Inject
    AppUtils appUtils;

    /**
     * Incoming TicTacToe game message
     */
    public final EventListenerDuo GAME_MESSAGE = new EventListenerDuo("game message", new Emitter.Listener() {

        // Runs on the socket library's callback and only schedules work, so JSON parsing, database
        // writes and the blocking avatar load all happen on the thread SocketManager provides.
        @Override
        public void call(final Object... args) {

            // Get SocketManager singleton object
            SocketManager socketManager = SocketManager.getInstance(context);

            // Execute event logic in thread provided by SocketManager
            socketManager.executeSocketTask(messengerSocket.getUri(), new Runnable() {

                @Override
                public void run() {

                    // Any exception in the whole handling, such as a bad cast, a malformed payload
                    // or a missing "ts", lands here and goes to Sentry. In that case the
                    // ConfirmMessageReceivedTask below is never queued.
                    try {

                        // If socket library sent callback client does the ack
                        // (confirmation) at the earliest convenience.
                        if (args[args.length - 1] instanceof Ack) {
                            Ack callback = (Ack) args[1];

                            try {
                                JSONObject payload = (JSONObject) args[0];
                                String mid = payload.getString("msgid");
                                callback.call("I got your package " + mid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }


                        // Get game type
                        String gameType = getGameType((JSONObject) args[0]);

                        // If message contained game type other than TicTacToe do nothing
                        if (gameType != null && GameHelper.getGameID(gameType) != -1) {

                            // GameHelper.getGameID must recognise the type (a result other than
                            // -1), and only "tic tac toe" goes further. A null type, which
                            // getGameType returns on a bad payload, and other known types end
                            // without any confirmation task.
                            if (gameType.equals("tic tac toe")) {

                                // Get my user id
                                String myID = sharedPreferencesHelper.getUserID();

                                // Create TicTacToeGameMessage object from JSON
                                TicTacToeGameMessage ticTacToeGameMessage = ServerMessagesHelper.JSONtoTicTacToeGameMessage(myID,
                                        (JSONObject) args[0]);

                                // Create game message event
                                GameMessageEvent gameMessageEvent = new GameMessageEvent(ticTacToeGameMessage);

                                // Post event on EventBus
                                EventBus.getDefault().post(gameMessageEvent);

                                // A random-game message stops after the EventBus post. Only
                                // non-random games save their state, update the contact and its
                                // win counts, and raise a notification.
                                if (!ticTacToeGameMessage.isRandom()) {

                                    // Get last game state from GameMessage
                                    TicTacToeGameState gameState = ticTacToeGameMessage.getGameState();

                                    // Stored for its chatroom, so a game page opened later goes on from it
                                    gameState.save();

                                    // Get user account from database
                                    UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class,
                                            "uid", sharedPreferencesHelper.getUserID());

                                    // Get opponent's contact from DB
                                    Contact contact = userAccount.getContact(gameState.getOpponentID());

                                    // If the opponent is not among this account's contacts,
                                    // nothing more is done beyond the saved state and the
                                    // confirmation below.
                                    if (contact != null) {

                                        // Update contacts last message content with "New Tic Tac Toe move!"
                                        contact.setLastMsg(context.getString(R.string.newTicTacToeMove));

                                        // !! We will give contact for new Tic Tac Toe move BLUE BOLD so we know its not common message.
                                        contact.setDecoration("BLUE,BOLD");

                                        // Set its time and push changes to DB
                                        contact.setLastMsgTime(gameState.getTimeStamp());
                                        // Writes lastMsg, the decoration and lastMsgTime together.
                                        // The ContactEvent posted below carries this same updated
                                        // Contact object.
                                        contact.update();

                                        // Get contactProfile
                                        ContactProfile contactProfile = contact.getContactProfile();

                                        // If contact has profile
                                        if (contactProfile != null) {
                                            // Win counters change only for a finished game that
                                            // has a winner. Draws and games still in progress
                                            // leave the profile counts untouched.
                                            GameOverOutput gameOverOutput = GameHelper.checkTicTacToeGameOver(gameState);

                                            if (gameOverOutput.isGameOver() && gameOverOutput.wasWon()) {

                                                // A win is counted only if the chatroom has no
                                                // stored last-game date, or that date is before this
                                                // state's timestamp. For example, with a stored
                                                // 10:00, a state stamped 10:05 counts and one
                                                // stamped 09:59 does not. This method never writes
                                                // that date itself.
                                                Date lastGameDate = sharedPreferencesHelper.getLastGameDateForChatroom(
                                                        ticTacToeGameMessage.getChatroomID());

                                                if (lastGameDate == null || lastGameDate.before(ticTacToeGameMessage.getGameState().getTimeStamp())) {

                                                    if (gameState.getPlayerMe().getMark() == gameOverOutput.getWiningMoveMark()) {
                                                        contactProfile.incrementeGamesWonGainstHim();

                                                        UserInfo userInfo = sharedPreferencesHelper.getUserInfo();
                                                        User user = userInfo.getUser();
                                                        Profile profile = user.getProfile();
                                                        profile.incrementGamesWon();
                                                        // UserInfo is read, changed and written back as a
                                                        // whole. Without this store call the increment to
                                                        // games won would be lost.
                                                        sharedPreferencesHelper.storeUserInfo(userInfo);

                                                    } else {
                                                        contactProfile.incrementeGamesWonWithMe();
                                                        contactProfile.incrementeGamesWonGeneral();
                                                    }

                                                }

                                                // Runs for every finished game that has a winner,
                                                // even when the date check skipped the increments,
                                                // so it may write back an unchanged profile.
                                                contactProfile.update();
                                            }
                                        }

                                        // Get new contact event for bus and post it
                                        ContactInfo contactInfo = new ContactInfo(false, true, true, contact);

                                        // ContactEvent takes a list; here it holds just this one
                                        // contact.
                                        List<ContactInfo> contactInfos = new ArrayList<>();
                                        contactInfos.add(contactInfo);

                                        ContactEvent contactEvent = new ContactEvent(contactInfos);
                                        EventBus.getDefault().post(contactEvent);

                                        String chatroomID = ticTacToeGameMessage.getChatroomID();

                                        String talkingContact = sharedPreferencesHelper.getCurrentTalkingContact();

                                        Bitmap contactAvatarBMP = null;

                                        // The avatar is loaded only when the profile has a
                                        // non-empty picture. Otherwise contactAvatarBMP stays
                                        // null, and the pending event or notification carries no
                                        // image.
                                        if (contact.getContactProfile() != null) {
                                            if (contact.getContactProfile().getProfilePicture() != null &&
                                                    !contact.getContactProfile().getProfilePicture().isEmpty()) {

                                                FutureTarget<Bitmap> futureTarget = Glide.
                                                        with(context).
                                                        load(contact.getContactProfile().getProfilePicture()).
                                                        asBitmap().
                                                        into(100, 100);

                                                // Blocks this socket task until Glide delivers the
                                                // 100x100 bitmap. After a load failure the
                                                // notification goes without it.
                                                try {
                                                    contactAvatarBMP = futureTarget.get();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // What the user sees depends on the stored active-activity
                                        // name and the foreground flag. On the home or
                                        // contact-profile screen an in-app
                                        // NotificationPendingEvent is posted. In an open chat with
                                        // this same contact nothing is shown. On any other screen,
                                        // or in the background, a system notification is added.
                                        String activeActivity = sharedPreferencesHelper.getActiveActivityName();

                                        boolean isAppInForeground = sharedPreferencesHelper.getAnyActivityInForeground();

                                        if (activeActivity != null && isAppInForeground) {
                                            // The home and contact-profile branches build the same
                                            // pending event, with empty text and the message's
                                            // timestamp.
                                            if (activeActivity.equals("HOME_CONTAINER")) {

                                                // Post a notificationPending event
                                                NotificationPendingEvent notificationPendingEvent =
                                                        new NotificationPendingEvent(NotificationPendingEvent.NotificationType.GAME,
                                                                chatroomID, contact.getCid(),
                                                                contact.getDisplayName(), contactAvatarBMP,
                                                                "", ticTacToeGameMessage.getTimestamp());

                                                // Post it on EventBus
                                                EventBus.getDefault().post(notificationPendingEvent);

                                                // Every branch except the open chat with this
                                                // contact marks the chatroom's game as active.
                                                sharedPreferencesHelper.storeChatroomGameActive(chatroomID, true);
                                            } else if (activeActivity.equals("CONTACT_PROFILE_CONTAINER")) {

                                                // Post a notificationPending event
                                                NotificationPendingEvent notificationPendingEvent =
                                                        new NotificationPendingEvent(NotificationPendingEvent.NotificationType.GAME,
                                                                chatroomID, contact.getCid(),
                                                                contact.getDisplayName(), contactAvatarBMP,
                                                                "", ticTacToeGameMessage.getTimestamp());

                                                // Post it on EventBus
                                                EventBus.getDefault().post(notificationPendingEvent);

                                                sharedPreferencesHelper.storeChatroomGameActive(chatroomID, true);
                                            } else if (activeActivity.equals("CHAT_CONTAINER_" + contact.getCid()) &&
                                                    talkingContact.equals(contact.getCid())) {
                                                // Do nothing! --> We stay in chat with to the next game message
                                            } else {
                                                // Reached for any other foreground activity,
                                                // including a chat with a different contact. The
                                                // notification uses the payload's "ts" string; if
                                                // "ts" is missing, the outer catch takes over before
                                                // the chatroom is marked active.
                                                notificationHelper.addGameMessageNotification(contact.getCid(), contactAvatarBMP,
                                                        contact.getDisplayName(), ((JSONObject) args[0]).getString("ts"));

                                                sharedPreferencesHelper.storeChatroomGameActive(chatroomID, true);
                                            }
                                        } else {
                                            // Covers the app being in the background or having no
                                            // recorded activity: a system notification is always
                                            // added, then the chatroom is marked active.
                                            notificationHelper.addGameMessageNotification(contact.getCid(), contactAvatarBMP,
                                                    contact.getDisplayName(), ((JSONObject) args[0]).getString("ts"));

                                            sharedPreferencesHelper.storeChatroomGameActive(chatroomID, true);

                                        }
                                    }
                                }

                                // We had to succesfully intercept this message therefor we send a confirmation (ACK) for this message
                                SocketManager socketManager = SocketManager.getInstance(context);

                                // Execute confirmation task on the socket thread
                                socketManager.executeSocketTask(uri, new ConfirmMessageReceivedTask(uri,
                                        ticTacToeGameMessage.getId()));


                            }
                        }
                    } catch (Exception exception) {
                        // Here this.getClass() is the anonymous Runnable, so the logged class name
                        // is that inner class, not GameEvents.
                        SentryHelper.logException(this.getClass().getName(), exception,
                                null, "cause", TAG_VALUE_GAME_MSG_EXCP);
                    }
                }
            });
        }
    });

    /**
     * New random game started between you and random stranger
     */
    public final EventListenerDuo ENTER_RANDOM_GAME = new EventListenerDuo("random game started", new Emitter.Listener() {

        // Scheduled the same way as GAME_MESSAGE, but no ack is sent and no confirmation task is
        // queued. The task only converts the payload and posts it.
        @Override
        public void call(final Object... args) {

            // Get SocketManager singleton object
            SocketManager socketManager = SocketManager.getInstance(context);

            // Execute event logic in thread provided by SocketManager
            socketManager.executeSocketTask(messengerSocket.getUri(), new Runnable() {

                @Override
                public void run() {

                    try {


                        // Get stranger (the person we will be playing against) and game properties
                        Object[] randomOpponentObjectArray = ServerMessagesHelper.JSONtoRandomGame((JSONObject) args[0]);

                        // JSONtoRandomGame returns an untyped array: slot 0 must be a GameOpponent
                        // and slot 1 a GameProperties. A different order or a shorter array
                        // throws, and the catch below reports it.
                        GameOpponent randomGameOpponent = (GameOpponent) randomOpponentObjectArray[0];
                        GameProperties gameProperties = (GameProperties) randomOpponentObjectArray[1];

                        // Create enterRandomGame event with given information
                        EnterRandomGameEvent enterRandomGame = new EnterRandomGameEvent(randomGameOpponent, gameProperties);

                        // Post enterRandomGame event on EventBus
                        EventBus.getDefault().post(enterRandomGame);

                    } catch (Exception exception) {
                        // On failure nothing is posted, so subscribers receive no
                        // EnterRandomGameEvent.
                        SentryHelper.logException(this.getClass().getName(), exception,
                                null, "cause", TAG_VALUE_ENTER_RAND_GAME_EXCP);
                    }
                }
            });
        }
    });

    /**
     * Random stranger closed (left) the game.
     */
    public final EventListenerDuo RANDOM_GAME_CLOSED = new EventListenerDuo("random game closed", new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

            // Get SocketManager singleton object
            SocketManager socketManager = SocketManager.getInstance(context);

            // Execute event logic in thread provided by SocketManager
            socketManager.executeSocketTask(messengerSocket.getUri(), new Runnable() {

                @Override
                public void run() {

                    // JSONtoRandomGameClosed must return the chatroom ID at index 0 and the reason
                    // at index 1, passed to the event in that order. A shorter array throws and is
                    // reported below.
                    try {

                        // Extract chatroom info from socket message
                        String[] chatroomIDAndReason = ServerMessagesHelper.JSONtoRandomGameClosed((JSONObject) args[0]);

                        // Create RandomGameClosedEvent event
                        RandomGameClosedEvent randomGameClosedEvent = new RandomGameClosedEvent(chatroomIDAndReason[0],
                                chatroomIDAndReason[1]);

                        // Post randomGameClosedEvent event on EventBus
                        EventBus.getDefault().post(randomGameClosedEvent);

                    } catch (Exception exception) {
                        // On failure no RandomGameClosedEvent is posted.
                        SentryHelper.logException(this.getClass().getName(), exception,
                                null, "cause", TAG_VALUE_RANDOM_GAME_CLOSED_EXCP);
                    }

                }
            });

        }
    });

    /**
     * All events of this class.
     */
    public EventListenerDuo[] eventArray = {GAME_MESSAGE, ENTER_RANDOM_GAME, RANDOM_GAME_CLOSED};


    /**
     * Field initializers have already built the three listeners before this body runs. That is
     * safe only because the listeners read these fields when an event arrives, not when they are
     * built. The inject call must come before getDomain, since appUtils is null until then.
     */
    public GameEvents(MessengerSocket messengerSocket, Messenger application) {
        this.messengerSocket = messengerSocket;
        this.context = application.getApplicationContext();

        // Inject dependencies of this class
        application.getDependencyComponent().inject(this);

        // Set uri reference
        this.uri = appUtils.getDomain();
    }

    /**
     * Reads msg.gameType. For example, {"msg":{"gameType":"tic tac toe"}} gives "tic tac toe". A
     * missing msg object or field, or a null jsonObject, is printed and returns null, which the
     * caller treats as an unknown type.
     */
    private String getGameType(JSONObject jsonObject) {

        String gameType = null;

        try {
            gameType = jsonObject.getJSONObject("msg").getString("gameType");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return gameType;
    }
}

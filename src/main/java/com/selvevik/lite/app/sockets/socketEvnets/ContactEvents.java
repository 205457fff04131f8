/*
 * Handles the socket events that carry contact data and stores their contents locally. The
 * friend-list and request-list listeners pass their JSON through createContacts, which, like the
 * static createContact, parses each entry into a UserInfo. Each entry then goes to
 * createSingleContact, which inserts or updates the Contact, its ContactProfile and its music and
 * game likes. createSingleContact may also raise a contact-request notification. Changed contacts
 * reach the UI as ContactEvent posts on the default EventBus, and the status listener posts a
 * single contact whose online status changed. The injected helpers must be set by the constructor
 * before any listener fires, because the listeners read them when called.
 */
package com.selvevik.lite.app.sockets.socketEvnets;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.home.helpers.ContactInfo;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.GameLike;
import com.selvevik.lite.app.persistance.entities.MusicLike;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.GameLikeJSON;
import com.selvevik.lite.app.rest.JSON.MusicLikeJSON;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.EventListenerDuo;
import com.selvevik.lite.app.sockets.MessengerSocket;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.SocketService;
import com.selvevik.lite.app.sockets.busEvents.ContactStatusEvent;
import com.selvevik.lite.app.sockets.busEvents.NotificationPendingEvent;
import com.selvevik.lite.app.utils.AppUtils;
import com.selvevik.lite.app.utils.NotificationHelper;
import com.selvevik.lite.app.utils.ServerMessagesHelper;
import com.selvevik.lite.app.utils.SharedPreferencesHelper;

import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactEvents
{
    private MessengerSocket messengerSocket;
    private Context context;
    @Inject
    AppUtils appUtils;
    @Inject
    NotificationHelper notificationHelper;
    @Inject
    SharedPreferencesHelper sharedPreferencesHelper;

    public ContactEvents(MessengerSocket messengerSocket, Messenger application)
    {
        this.messengerSocket = messengerSocket;
        context = application.getApplicationContext();
        // The listener fields below are initialised before this body runs, but they read context,
        // messengerSocket and the injected helpers only when they are called. So injection here
        // must finish before any of them receives an event.
        application.getDependencyComponent().inject(this);
    }

    /**
     * Runs the work through SocketManager's task executor for this socket's URI rather than inside
     * the emitter callback. This keeps the database writes and the blocking Glide fetch in
     * createSingleContact out of the callback itself.
     */
    public final EventListenerDuo GET_ALL_FRIENDS = new EventListenerDuo("contact getAll", new Emitter.Listener()
    {
        @Override
        public void call(final Object... args)
        {
            SocketManager.getInstance(context).executeSocketTask(messengerSocket.getUri(), new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        createContacts((JSONObject) args[0], Contact.ContactRelation.FRIENDS);
                        // Messages are requested only after the friend list has been stored. If
                        // createContacts throws, the catch below skips this emit.
                        messengerSocket.getSocket().emit("client request messages", new JSONObject());
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    });

    /**
     * REQUESTED makes createSingleContact mark each contact with the friend-request text and a
     * BLUE decoration. Contacts that are new also get a request notification or a
     * pending-notification event.
     */
    public final EventListenerDuo GET_ALL_REQUESTS = new EventListenerDuo("contact getAllRequests", new Emitter.Listener()
    {
        @Override
        public void call(final Object... args)
        {
            SocketManager.getInstance(context).executeSocketTask(messengerSocket.getUri(), new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {

                        createContacts((JSONObject) args[0], Contact.ContactRelation.REQUESTED);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });
        }
    });

    /**
     * Unlike the two list listeners, this one does its database work directly in the emitter
     * callback. Element 0 of the parsed array is the key used to find the contact, and element 1
     * is the new status. A status for a contact this account does not have is ignored.
     */
    public final EventListenerDuo STATUS = new EventListenerDuo("contact status", new Emitter.Listener()
    {
        @Override
        public void call(final Object... args)
        {
            try
            {
                String[] onlineParameters = ServerMessagesHelper.JSON_toOnlineStatus((JSONObject) args[0]);
                UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
                Contact contact = userAccount.getContact(onlineParameters[0]);
                if (contact != null)
                {
                    contact.setOnlineStatus(onlineParameters[1]);
                    // The last-seen time is the moment this event is handled on the device, not a
                    // time sent by the server.
                    contact.setLastSeen(new Date());
                    contact.update();
                    ContactInfo contactInfo = new ContactInfo(false, true, true, contact);
                    List<ContactInfo> contactInfoList = new ArrayList<>();
                    contactInfoList.add(contactInfo);
                    // The change is posted twice: as a one-element ContactEvent list and as a
                    // ContactStatusEvent carrying the contact's cid and new status.
                    EventBus.getDefault().post(new ContactEvent(contactInfoList));
                    EventBus.getDefault().post(new ContactStatusEvent(contact.getCid(), contact.getOnlineStatus()));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    });

    /**
     * Collects the three listeners in one array, so a new listener declared above must also be
     * added here to be part of it.
     */
    public EventListenerDuo[] eventArray = {GET_ALL_FRIENDS,GET_ALL_REQUESTS, STATUS};

    /**
     * Reads each array element twice, once for the raw "cid" string and once through Gson into a
     * UserInfo. An element without "cid" throws JSONException, which stops the loop. Contacts
     * already posted in earlier batches stay posted. Only new or updated contacts are collected,
     * and they are posted in batches of 20. For example, 45 changed contacts give posts of 20, 20
     * and then 5.
     */
    public void createContacts(JSONObject jsonObject, Contact.ContactRelation contactRelation) throws JSONException
    {

        String myID = sharedPreferencesHelper.getUserID();
        ArrayList<ContactInfo> contactInfos = new ArrayList<>();
        JSONArray jsonArray = ServerMessagesHelper.checkWrapperStatusArray(jsonObject);
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject objectInArray = jsonArray.getJSONObject(i);
            String contactID = objectInArray.getString("cid");
            UserInfo userInfo = gson.fromJson(objectInArray.toString(), UserInfo.class);
            User contactUser = userInfo.getUser();
            boolean isFbFriend = false;
            // The fbfriend flag only has an effect in createSingleContact when the contact is new.
            if (objectInArray.has("contact_properties") && objectInArray.getJSONObject("contact_properties").optString("type").equals("fbfriend"))
            {
                isFbFriend = true;
            }
            ContactInfo contactInfo = createSingleContact(sharedPreferencesHelper, notificationHelper,context, contactID, contactUser, myID, contactRelation, isFbFriend);
            if (contactInfo.getIsNew() || contactInfo.isUpdated())
                contactInfos.add(contactInfo);
            // post changed contacts in batches of 20
            if (contactInfos.size() >= 20)
            {
                // A copy is posted because contactInfos is cleared on the next line and reused for
                // the next batch.
                EventBus.getDefault().post(new ContactEvent(new ArrayList<>(contactInfos)));
                contactInfos.clear();
            }
        }
        // This last post always happens, even with an empty list. With 0 changes, or exactly 40,
        // the final ContactEvent carries no contacts.
        EventBus.getDefault().post(new ContactEvent(contactInfos));
    }

    /**
     * Single-object version of createContacts. It posts a one-element ContactEvent only when the
     * contact is new or updated. It returns the contact user's contact_uid whether or not anything
     * changed.
     */
    public static String createContact(SharedPreferencesHelper sharedPreferencesHelper,
                                       NotificationHelper notificationHelper, Context context, JSONObject jsonObject,
                                     Contact.ContactRelation contactRelation) throws JSONException
    {
        String myID = sharedPreferencesHelper.getUserID();
        JSONObject contactObj = ServerMessagesHelper.checkWrapperStatus(jsonObject);
        Gson gson = new Gson();
        String contactID = contactObj.getString("cid");
        UserInfo userInfo = gson.fromJson(contactObj.toString(), UserInfo.class);
        User contactUser = userInfo.getUser();
        boolean isFbFriend = false;
        if (contactObj.has("contact_properties") && contactObj.getJSONObject("contact_properties").optString("type").equals("fbfriend"))
            isFbFriend = true;
        ContactInfo contactInfo = createSingleContact(sharedPreferencesHelper,notificationHelper, context, contactID, contactUser, myID, contactRelation, isFbFriend);
        if (contactInfo.getIsNew() || contactInfo.isUpdated())
        {
            ArrayList<ContactInfo> contactInfos = new ArrayList<>();
            contactInfos.add(contactInfo);
            EventBus.getDefault().post(new ContactEvent(contactInfos));
        }
        return contactUser.getContact_uid();
    }

    /**
     * An existing contact is rewritten only when the server's lastUpdated is later than the stored
     * one, or when none is stored. For example, stored 10:00 and server 10:05 updates it. Stored
     * 10:00 and server 10:00 fails before() and returns an all-false ContactInfo with nothing
     * written and no notification. A contact not found is created and inserted.
     */
    private static ContactInfo createSingleContact(SharedPreferencesHelper sharedPreferencesHelper, NotificationHelper notificationHelper, Context context, String contactID, User contactUser, String myID, Contact.ContactRelation contactRelation, boolean isFbFriend)
    {
        boolean isNew = false;
        boolean isUpdated = false;

        UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
        Contact contact = userAccount.getContactByID(contactID);
        if (contact != null)
        {
            DateTime lastUpdate = new DateTime(contactUser.getLastUpdated());
            if (contact.getLastUpdated() == null || contact.getLastUpdated().before(lastUpdate.toDate()))
            {
                contact.setLastUpdated(lastUpdate.toDate());
                isUpdated = true;
            }
            else
                return new ContactInfo(false, false,false, contact);
        }
        else
        {
            contact = new Contact();
            isNew = true;
        }

        // The id comes from the element's "cid" string, while cid is set from the user object's
        // uid.
        contact.setId(contactID);
        contact.setCid(contactUser.getUid());
        // appVersion stays 0 when the user has no properties.
        int appVersion = 0;
        if (contactUser.getProperties() != null)
            appVersion = contactUser.getAppVersion();
        contact.setRelation(contactRelation.getId());
        // These request markers are written for updated contacts as well as new ones, overwriting
        // any earlier last message.
        if (contactRelation.equals(Contact.ContactRelation.REQUESTED))
        {
            contact.setLastMsg(context.getString(R.string.contacts_contactFriendRequest));
            contact.setDecoration("BLUE");
            contact.setLastMsgTime(new Date());
        }
        contact.setAppVersion(appVersion);
        contact.setDisplayName(contactUser.getDisplayname());
        contact.setUser_account_id(myID);
        // The Facebook-friend text is set after the request block, so for a new contact it
        // replaces the friend-request text.
        if (isNew)
        {
            if (isFbFriend)
            {
                contact.setLastMsg(context.getString(R.string.contacts_autoFbFriend));
                contact.setDecoration("BLUE");
            }
            contact.insert();
        }
        else
            contact.update();

        // The profile is touched only when the server sends one. An existing profile object is
        // reused and updated in place rather than replaced.
        Profile contactProfile = contactUser.getProfile();
        if (contactProfile != null)
        {
            ContactProfile oldContactProfile = contact.getContactProfile();
            ContactProfile contactProfileToSave = oldContactProfile;
            if (contactProfileToSave == null)
                contactProfileToSave = new ContactProfile();
            contactProfileToSave.setPid(contact.getId());
            contactProfileToSave.setDisplayName(contact.getDisplayName());
            contactProfileToSave.setShout(contactProfile.getShout());
            contactProfileToSave.setProfilePicture(contactProfile.getProfilePicture());
            contactProfileToSave.setOtherPicture1(contactProfile.getOtherPicture1());
            contactProfileToSave.setOtherPicture2(contactProfile.getOtherPicture2());
            contactProfileToSave.setOtherPicture3(contactProfile.getOtherPicture3());
            // A missing age is stored as 0.
            contactProfileToSave.setAge((contactProfile.getAge() != null ? contactProfile.getAge().getValue() : 0));
            contactProfileToSave.setContact_id(contact.getCid());
            if (contactProfile.getGames() != null)
                contactProfileToSave.setGamesWon_general(contactProfile.getGames().getWon());
            contactProfileToSave.setLocation(contactProfile.getLocation());
            contactProfileToSave.setAbout(contactProfile.getAbout());
            if (contactProfile.getLikes() != null)
            {

                // Existing likes are matched with indexOf, which uses the likes' equals against a
                // fresh object holding only the Facebook ID. A match is updated, and a non-match
                // is inserted. Likes missing from the server list are left in storage.
                List<MusicLike> musicLikes = new ArrayList<>();
                List<GameLike> gameLikes = new ArrayList<>();
                if (oldContactProfile != null)
                {
                    musicLikes = oldContactProfile.getMusicLikes();
                    gameLikes = oldContactProfile.getGameLikes();
                }
                List<MusicLikeJSON> musicLikeJSONS = contactUser.getProfile().getLikes().getValue().getMusic();
                for (MusicLikeJSON musicLikeJSON : musicLikeJSONS)
                {
                    MusicLike musicLike = new MusicLike();
                    boolean isLikeNew = true;
                    musicLike.setFacebookID(musicLikeJSON.getId());
                    int index = musicLikes.indexOf(musicLike);
                    if (index >= 0)
                    {
                        musicLike = musicLikes.get(index);
                        isLikeNew = false;
                    }
                    musicLike.setName(musicLikeJSON.getName());
                    musicLike.setGenre(musicLikeJSON.getGenre());
                    musicLike.setProfile_id(contactProfileToSave.getPid());
                    // Likes are written asynchronously, so these writes may finish after the
                    // profile insert or update below.
                    if (isLikeNew)
                        musicLike.async().insert();
                    else
                        musicLike.async().update();
                }
                List<GameLikeJSON> gameLikeJSONS = contactUser.getProfile().getLikes().getValue().getGames();
                for (GameLikeJSON gameLikeJSON : gameLikeJSONS)
                {
                    GameLike gameLike = new GameLike();
                    boolean isLikeNew = true;
                    gameLike.setFacebookID(gameLikeJSON.getId());
                    int index = gameLikes.indexOf(gameLike);
                    if (index >= 0)
                    {
                        gameLike = gameLikes.get(index);
                        isLikeNew = false;
                    }
                    gameLike.setName(gameLikeJSON.getName());
                    gameLike.setProfile_id(contactProfileToSave.getPid());
                    if (isLikeNew)
                        gameLike.async().insert();
                    else
                        gameLike.async().update();
                }
            }
            // Insert or update follows whether the contact had a profile before this call.
            if (oldContactProfile == null)
                contactProfileToSave.insert();
            else
                contactProfileToSave.update();
        }
        // The picture is fetched as a 100x100 bitmap with a blocking get() whenever the stored
        // profile has a non-empty picture URL. Any exception leaves profilePictre null, and null
        // is passed on to the notification.
        Bitmap profilePictre = null;
        try
        {
            if (contact.getContactProfile() != null && contact.getContactProfile().getProfilePicture() != null && !contact.getContactProfile().getProfilePicture().isEmpty())
                profilePictre = Glide.with(context).load(contact.getContactProfile().getProfilePicture()).asBitmap().into(100,100).get();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A new request raises a system notification when the current activity is unknown, is not
        // HomeContainer, or is HomeContainer but paused. Only when HomeContainer is showing and
        // not paused is a NotificationPendingEvent posted instead.
        if (isNew && contactRelation.equals(Contact.ContactRelation.REQUESTED))
        {
            if (SocketService.currentActivityClassName != null && SocketService.currentActivityState != null)
            {
                if (!SocketService.currentActivityClassName.equals(HomeContainer.class.getSimpleName()))
                    notificationHelper.addContRequestNotification(contact.getCid(),profilePictre, contact.getDisplayName());
                else if (SocketService.currentActivityState.equals(SocketService.ActivityState.PAUSED))
                    notificationHelper.addContRequestNotification(contact.getCid(),profilePictre, contact.getDisplayName());
                else
                    EventBus.getDefault().post(new NotificationPendingEvent(NotificationPendingEvent.NotificationType.CONTACT, null, contact.getCid(), contact.getDisplayName(), profilePictre, null, null));
            }
            else
                notificationHelper.addContRequestNotification(contact.getCid(),profilePictre, contact.getDisplayName());

        }
        // The third flag is always false from this method, while the status listener passes true
        // for it.
        return new ContactInfo(isNew, isUpdated,false, contact);
    }

}

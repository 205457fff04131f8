/*
 * Checks that DBFlow entities round-trip through the app's database and that
 * SimpleCrudHelper.getByColumn finds a row by one column's value. One test saves, updates and
 * deletes a Contact. Another links contacts, a profile with a music like and a chatroom member to
 * a UserAccount, then checks ordering and lookups. The last test swaps in a hand-made version 1
 * database file and expects that opening it brings it to version 2.
 */
package com.selvevik.lite.app.persistance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.MusicLike;
import com.selvevik.lite.app.persistance.entities.UserAccount;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Entities stored and read through SimpleCrudHelper on the database the app opens (MessengerDatabase, version 2).
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleCrudHelperTest {

    /**
     * Builds an unsaved FRIENDS contact. id is the row key, cid the contact's user id, and
     * user_account_id ties it to the owning account's uid. The display name is derived from the
     * uid, e.g. "u1" gives "name u1".
     */
    private static Contact contact(String id, String uid, String account, Date lastMsgTime) {
        Contact contact = new Contact();
        contact.setId(id);
        contact.setCid(uid);
        contact.setUser_account_id(account);
        contact.setDisplayName("name " + uid);
        contact.setRelationValue(Contact.ContactRelation.FRIENDS);
        contact.setLastMsgTime(lastMsgTime);
        return contact;
    }

    @Test
    public void saveUpdateAndDelete() {
        // The table is expected empty at test start; getByColumn gives null when no row matches.
        assertNull(SimpleCrudHelper.getByColumn(Contact.class, "cid", "u1"));

        Contact contact = contact("c1", "u1", "me", new Date(1000));
        contact.save();
        Contact stored = SimpleCrudHelper.getByColumn(Contact.class, "cid", "u1");
        assertEquals("c1", stored.getId());
        assertEquals(new Date(1000), stored.getLastMsgTime());
        assertEquals(Contact.ContactRelation.FRIENDS, stored.getRelationValue());

        stored.setRelationValue(Contact.ContactRelation.REQUESTED);
        stored.setLastMsg("hi");
        stored.save();
        // Saving an object whose id already exists updates that row instead of adding one, so the
        // count stays 1.
        assertEquals(1, new Select().from(Contact.class).queryList().size());
        // This lookup uses the primary key column, so both lookup columns are covered.
        stored = SimpleCrudHelper.getByColumn(Contact.class, "id", "c1");
        assertEquals(Contact.ContactRelation.REQUESTED, stored.getRelationValue());
        assertEquals("hi", stored.getLastMsg());

        stored.delete();
        // After delete, the lookup by cid finds nothing again.
        assertNull(SimpleCrudHelper.getByColumn(Contact.class, "cid", "u1"));
    }

    @Test
    public void accountContactsProfilesAndChatrooms() {
        UserAccount account = new UserAccount();
        account.setUid("me");
        account.save();
        contact("c1", "u1", "me", new Date(1000)).save();
        contact("c2", "u2", "me", new Date(3000)).save();
        contact("c3", "u3", "me", null).save();
        // c4 belongs to another account and must not be listed; c3 has no last message time.
        contact("c4", "u4", "someone else", new Date(5000)).save();

        account = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "me");
        // getContacts returns only this account's three contacts, newest lastMsgTime first and the
        // null time last: 3000 (u2), then 1000 (u1), then null (u3).
        List<Contact> contacts = account.getContacts();
        assertEquals(3, contacts.size());
        assertEquals("u2", contacts.get(0).getCid());
        assertEquals("u1", contacts.get(1).getCid());
        assertEquals("u3", contacts.get(2).getCid());
        // getContact looks up by cid and getContactByID by id; a cid that belongs to another
        // account gives null.
        assertEquals("c1", account.getContact("u1").getId());
        assertEquals("u2", account.getContactByID("c2").getCid());
        assertNull(account.getContact("u4"));

        Contact contact = account.getContact("u1");
        assertNull(contact.getContactProfile());
        ContactProfile profile = new ContactProfile();
        // The profile is keyed by the contact's id (pid) and also carries the contact's cid.
        profile.setPid(contact.getId());
        profile.setContact_id(contact.getCid());
        profile.setProfilePicture("http://pic");
        profile.insert();
        MusicLike like = new MusicLike();
        like.setFacebookID("f1");
        like.setName("song");
        // The like points at its profile through the profile's pid.
        like.setProfile_id(profile.getPid());
        like.insert();
        // The contact was fetched before these inserts, so these assertions expect the getters to
        // read the profile and its likes at call time.
        assertEquals("http://pic", contact.getContactProfile().getProfilePicture());
        assertEquals("song", contact.getContactProfile().getMusicLikes().get(0).getName());
        // convertToUser carries the stored profile over to the User it builds.
        assertEquals("http://pic", contact.convertToUser().getProfile().getProfilePicture());

        ChatroomMember member = new ChatroomMember();
        member.setChatroom_id("room1");
        // The member refers to the contact by cid, so u1's chatroom members list it while u2's
        // list stays empty.
        member.setContact_id("u1");
        member.setUser_account_id("me");
        member.insert();
        assertEquals("room1", contact.getChatroomMembers().get(0).getChatroom_id());
        assertTrue(account.getContact("u2").getChatroomMembers().isEmpty());
    }

    @Test
    public void version1DatabaseIsMigrated() {
        Context context = RuntimeEnvironment.getApplication();
        // close the app's database and put a version 1 one in its place: Contact without lastUpdated
        FlowManager.init(context);
        context.deleteDatabase("MessengerDatabase.db");
        // Built with plain SQL, without the lastUpdated column, and stamped version 1, so opening
        // it through DBFlow must run the upgrade.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("MessengerDatabase.db"), null);
        v1.execSQL("CREATE TABLE `Contact` (`id` TEXT, `cid` TEXT, `displayName` TEXT, `relation` INTEGER, "
                + "`onlineStatus` TEXT, `lastSeen` INTEGER, `lastMsg` TEXT, `lastMsgTime` INTEGER, `decoration` TEXT, "
                + "`appVersion` INTEGER, `user_account_id` TEXT, PRIMARY KEY(`id`))");
        ContentValues row = new ContentValues();
        row.put("id", "c1");
        row.put("cid", "u1");
        row.put("user_account_id", "me");
        v1.insert("Contact", null, row);
        v1.setVersion(1);
        v1.close();
        FlowManager.init(context);

        Contact contact = SimpleCrudHelper.getByColumn(Contact.class, "cid", "u1");
        assertNotNull(contact);
        // The migrated row keeps its data and the added column is null for it; the update below
        // shows the column is writable.
        assertNull(contact.getLastUpdated());
        contact.setLastUpdated(new Date(2000));
        contact.update();
        assertEquals(new Date(2000), SimpleCrudHelper.getByColumn(Contact.class, "id", "c1").getLastUpdated());
        // The file's version must now be 2.
        assertEquals(2, FlowManager.getWritableDatabaseForTable(Contact.class).getVersion());
    }
}

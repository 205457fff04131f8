/*
 * Registers the ten entity classes of the "MessengerDatabase" with DBFlow and fills the base
 * definition's lookup tables so that table names, model classes and adapters can be resolved from
 * one another. All of the work happens in the constructor. First, the holder maps each entity
 * class to this definition. Then each entity is added to models, modelTableNames and
 * modelAdapters, and ContactProfile also gets a container adapter. The reported version is 2, and
 * Migration1 is filed under key 2 of migrationMap. Foreign keys, backup and consistency checks are
 * all reported as off.
 */
package com.raizlabs.android.dbflow.config;

import com.selvevik.lite.app.persistance.databases.Migration1;
import com.selvevik.lite.app.persistance.entities.Chatroom;
import com.selvevik.lite.app.persistance.entities.Chatroom$Adapter;
import com.selvevik.lite.app.persistance.entities.ChatroomMember;
import com.selvevik.lite.app.persistance.entities.ChatroomMember$Adapter;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.Contact$Adapter;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.ContactProfile$Adapter;
import com.selvevik.lite.app.persistance.entities.ContactProfile$Container;
import com.selvevik.lite.app.persistance.entities.GameLike;
import com.selvevik.lite.app.persistance.entities.GameLike$Adapter;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.Message$Adapter;
import com.selvevik.lite.app.persistance.entities.MusicLike;
import com.selvevik.lite.app.persistance.entities.MusicLike$Adapter;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.persistance.entities.ResendAction$Adapter;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState$Adapter;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.persistance.entities.UserAccount$Adapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public final class MessengerDatabase$Database extends BaseDatabaseDefinition {

  /**
   * The holder registrations let code that starts from an entity class find this definition. The
   * later map entries let this definition find the entity's table name and adapter in turn.
   */
  public MessengerDatabase$Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(TicTacToeGameState.class, this);
    holder.putDatabaseForTable(UserAccount.class, this);
    holder.putDatabaseForTable(MusicLike.class, this);
    holder.putDatabaseForTable(ContactProfile.class, this);
    holder.putDatabaseForTable(ChatroomMember.class, this);
    holder.putDatabaseForTable(Message.class, this);
    holder.putDatabaseForTable(ResendAction.class, this);
    holder.putDatabaseForTable(Contact.class, this);
    holder.putDatabaseForTable(GameLike.class, this);
    holder.putDatabaseForTable(Chatroom.class, this);
    List<Migration> migrations;
    migrations = new ArrayList<Migration>();
    // The list goes into migrationMap before it is filled. The map holds the same list object, so
    // the add on the next line still places Migration1 under key 2.
    migrationMap.put(2, migrations);
    migrations.add(new Migration1());
    models.add(TicTacToeGameState.class);
    // The key strings are the simple class names, so looking up "Message" returns Message.class. A
    // renamed table must be changed here as well.
    modelTableNames.put("TicTacToeGameState", TicTacToeGameState.class);
    modelAdapters.put(TicTacToeGameState.class, new TicTacToeGameState$Adapter());
    models.add(UserAccount.class);
    modelTableNames.put("UserAccount", UserAccount.class);
    modelAdapters.put(UserAccount.class, new UserAccount$Adapter());
    models.add(MusicLike.class);
    modelTableNames.put("MusicLike", MusicLike.class);
    modelAdapters.put(MusicLike.class, new MusicLike$Adapter());
    models.add(ContactProfile.class);
    modelTableNames.put("ContactProfile", ContactProfile.class);
    modelAdapters.put(ContactProfile.class, new ContactProfile$Adapter());
    models.add(ChatroomMember.class);
    modelTableNames.put("ChatroomMember", ChatroomMember.class);
    modelAdapters.put(ChatroomMember.class, new ChatroomMember$Adapter());
    models.add(Message.class);
    modelTableNames.put("Message", Message.class);
    modelAdapters.put(Message.class, new Message$Adapter());
    models.add(ResendAction.class);
    modelTableNames.put("ResendAction", ResendAction.class);
    modelAdapters.put(ResendAction.class, new ResendAction$Adapter());
    models.add(Contact.class);
    modelTableNames.put("Contact", Contact.class);
    modelAdapters.put(Contact.class, new Contact$Adapter());
    models.add(GameLike.class);
    modelTableNames.put("GameLike", GameLike.class);
    modelAdapters.put(GameLike.class, new GameLike$Adapter());
    models.add(Chatroom.class);
    modelTableNames.put("Chatroom", Chatroom.class);
    modelAdapters.put(Chatroom.class, new Chatroom$Adapter());

    // ContactProfile is the only entity given a container adapter. The other nine have only the
    // model adapter registered above.
    modelContainerAdapters.put(ContactProfile.class, new ContactProfile$Container());
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // Reporting false here tells DBFlow not to enable SQLite foreign key enforcement for this
    // database.
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // This must agree with the key 2 that Migration1 is filed under in the constructor.
    return 2;
  }

  @Override
  public final String getDatabaseName() {
    return "MessengerDatabase";
  }
}

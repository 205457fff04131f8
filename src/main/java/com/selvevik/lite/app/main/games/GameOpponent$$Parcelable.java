/*
 * Lets a GameOpponent travel through Android Parcels. writeToParcel puts a presence int, then the
 * uid string, then the profile as Gson JSON. The parcel constructor reads the same values back in
 * the same order. CREATOR is how Android rebuilds the wrapper, and getParcel hands out the
 * GameOpponent inside it. The profile is rebuilt from JSON, so the reader gets a new Profile
 * object and not the sender's.
 */
package com.selvevik.lite.app.main.games;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.parceler.ParcelWrapper;

public class GameOpponent$$Parcelable
    implements Parcelable, ParcelWrapper<com.selvevik.lite.app.main.games.GameOpponent>
{

  /**
   * The wrapped opponent, or null when a null one was wrapped or read.
   */
  private com.selvevik.lite.app.main.games.GameOpponent gameOpponent$$0;

  /**
   * A leading int marks null: -1 means no object was written, any other value means the fields
   * follow.
   */
  public GameOpponent$$Parcelable(android.os.Parcel parcel$$0) {
    if (parcel$$0.readInt() == -1) {
      gameOpponent$$0 = null;
    } else {
      gameOpponent$$0 = readcom_selvevik_lite_app_main_games_GameOpponent(parcel$$0);
    }
  }

  /**
   * Wraps an existing opponent for writing; nothing is copied until writeToParcel runs.
   */
  public GameOpponent$$Parcelable(com.selvevik.lite.app.main.games.GameOpponent gameOpponent$$1) {
    gameOpponent$$0 = gameOpponent$$1;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    if (gameOpponent$$0 == null) {
      parcel$$1.writeInt(-1);
    } else {
      // Any value other than -1 would do; 1 only marks that the fields follow.
      parcel$$1.writeInt(1);
      writecom_selvevik_lite_app_main_games_GameOpponent(gameOpponent$$0, parcel$$1);
    }
  }

  /**
   * Field order must match the write method: uid, then the profile as its Gson JSON (a null
   * profile as a null string).
   */
  private com.selvevik.lite.app.main.games.GameOpponent readcom_selvevik_lite_app_main_games_GameOpponent(android.os.Parcel parcel$$2) {
    com.selvevik.lite.app.main.games.GameOpponent gameOpponent$$2 = new com.selvevik.lite.app.main.games.GameOpponent();
    gameOpponent$$2.uid = parcel$$2.readString();
    String json$$0 = parcel$$2.readString();
    // A null string stands for a null profile, so Gson is never asked to parse null.
    gameOpponent$$2.profile = (json$$0 == null) ? null : new Gson().fromJson(json$$0, com.selvevik.lite.app.rest.JSON.Profile.class);
    return gameOpponent$$2;
  }

  private void writecom_selvevik_lite_app_main_games_GameOpponent(com.selvevik.lite.app.main.games.GameOpponent gameOpponent$$3, android.os.Parcel parcel$$3) {
    parcel$$3.writeString(gameOpponent$$3.uid);
    // A new Gson is made for each call; the profile round-trips as JSON text, not field by field.
    parcel$$3.writeString((gameOpponent$$3.profile == null) ? null : new Gson().toJson(gameOpponent$$3.profile));
  }

  @Override
  public int describeContents() {
    // Zero tells Android that the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public com.selvevik.lite.app.main.games.GameOpponent getParcel() {
    return gameOpponent$$0;
  }

  /**
   * Android finds this static field by name to recreate wrappers, so it must stay public, static
   * and named CREATOR.
   */
  public static final android.os.Parcelable.Creator<com.selvevik.lite.app.main.games.GameOpponent$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.selvevik.lite.app.main.games.GameOpponent$$Parcelable>() {
    @Override
    public com.selvevik.lite.app.main.games.GameOpponent$$Parcelable createFromParcel(android.os.Parcel parcel$$4) {
      return new com.selvevik.lite.app.main.games.GameOpponent$$Parcelable(parcel$$4);
    }

    @Override
    public com.selvevik.lite.app.main.games.GameOpponent$$Parcelable[] newArray(int size) {
      // Only allocates the array; its slots stay null until filled.
      return new com.selvevik.lite.app.main.games.GameOpponent$$Parcelable[size];
    }
  };
}

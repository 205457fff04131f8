/*
 * Moves a GameProperties through an Android Parcel for the Parceler library. writeToParcel writes
 * a presence marker and then the four fields, and the Parcel constructor reads them back in the
 * same order. CREATOR is what Android calls to rebuild the wrapper, and getParcel returns the
 * wrapped object. A Parcel carries no field names, so the read and write helpers must stay in step
 * field by field, or each value after the first mismatch is read into the wrong field.
 */
package com.selvevik.lite.app.main.games;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class GameProperties$$Parcelable
    implements Parcelable, ParcelWrapper<com.selvevik.lite.app.main.games.GameProperties>
{

  private com.selvevik.lite.app.main.games.GameProperties gameProperties$$0;

  public GameProperties$$Parcelable(android.os.Parcel parcel$$24) {
    // A marker of -1 means the wrapped object was null, and any other value means field data
    // follows.
    if (parcel$$24.readInt() == -1) {
      gameProperties$$0 = null;
    } else {
      gameProperties$$0 = readcom_selvevik_lite_app_main_games_GameProperties(parcel$$24);
    }
  }

  public GameProperties$$Parcelable(com.selvevik.lite.app.main.games.GameProperties gameProperties$$3) {
    gameProperties$$0 = gameProperties$$3;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$25, int flags) {
    if (gameProperties$$0 == null) {
      parcel$$25.writeInt(-1);
    } else {
      // A present object is marked with 1, though the reader checks only for -1.
      parcel$$25.writeInt(1);
      writecom_selvevik_lite_app_main_games_GameProperties(gameProperties$$0, parcel$$25, flags);
    }
  }

  private com.selvevik.lite.app.main.games.GameProperties readcom_selvevik_lite_app_main_games_GameProperties(android.os.Parcel parcel$$26) {
    com.selvevik.lite.app.main.games.GameProperties gameProperties$$1 = new com.selvevik.lite.app.main.games.GameProperties();
    // The read order must match the write order: gameID, isRandom, firstMoveUID, chatroomID. This
    // differs from the field declaration order in GameProperties, and only the parcel order
    // counts.
    gameProperties$$1.gameID = parcel$$26.readInt();
    // Booleans travel as ints: true is written as 1 and false as 0, and on read only 1 becomes
    // true.
    gameProperties$$1.isRandom = parcel$$26.readInt() == 1;
    gameProperties$$1.firstMoveUID = parcel$$26.readString();
    gameProperties$$1.chatroomID = parcel$$26.readString();
    return gameProperties$$1;
  }

  private void writecom_selvevik_lite_app_main_games_GameProperties(com.selvevik.lite.app.main.games.GameProperties gameProperties$$2, android.os.Parcel parcel$$27, int flags$$0) {
    parcel$$27.writeInt(gameProperties$$2.gameID);
    parcel$$27.writeInt(gameProperties$$2.isRandom ? 1 : 0);
    parcel$$27.writeString(gameProperties$$2.firstMoveUID);
    parcel$$27.writeString(gameProperties$$2.chatroomID);
  }

  @Override
  public int describeContents() {
    // Returns 0 because the content holds no special objects such as file descriptors.
    return 0;
  }

  @Override
  public com.selvevik.lite.app.main.games.GameProperties getParcel() {
    return gameProperties$$0;
  }

  public static final android.os.Parcelable.Creator<com.selvevik.lite.app.main.games.GameProperties$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.selvevik.lite.app.main.games.GameProperties$$Parcelable>() {
    @Override
    public com.selvevik.lite.app.main.games.GameProperties$$Parcelable createFromParcel(android.os.Parcel parcel$$28) {
      return new com.selvevik.lite.app.main.games.GameProperties$$Parcelable(parcel$$28);
    }

    @Override
    public com.selvevik.lite.app.main.games.GameProperties$$Parcelable[] newArray(int size) {
      return new com.selvevik.lite.app.main.games.GameProperties$$Parcelable[size];
    }
  };
}

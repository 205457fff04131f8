/*
 * Wraps a User for passing through an Android Parcel. Writing turns the user into one JSON string
 * with Gson, and reading parses that string back. getParcel hands out the wrapped object. CREATOR
 * lets the platform rebuild the wrapper from a parcel.
 */
package com.selvevik.lite.app.rest.JSON;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.parceler.ParcelWrapper;

/**
 * Parcels a User as its Gson JSON; a null user is written as a null string.
 */
public class User$$Parcelable
    implements Parcelable, ParcelWrapper<com.selvevik.lite.app.rest.JSON.User>
{

  private com.selvevik.lite.app.rest.JSON.User user$$0;

  public User$$Parcelable(android.os.Parcel parcel$$0) {
    String json$$0 = parcel$$0.readString();
    // Reads exactly one string, matching the single writeString below. A null string restores a
    // null user rather than being parsed.
    user$$0 = (json$$0 == null) ? null : new Gson().fromJson(json$$0, com.selvevik.lite.app.rest.JSON.User.class);
  }

  public User$$Parcelable(com.selvevik.lite.app.rest.JSON.User user$$1) {
    user$$0 = user$$1;
  }

  @Override
  public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    // Creates a new Gson on each call and writes the whole user, including its profile, as one
    // string.
    parcel$$1.writeString((user$$0 == null) ? null : new Gson().toJson(user$$0));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public com.selvevik.lite.app.rest.JSON.User getParcel() {
    return user$$0;
  }

  /**
   * Required by Parcelable. newArray returns an array of nulls for the platform to fill.
   */
  public static final android.os.Parcelable.Creator<com.selvevik.lite.app.rest.JSON.User$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.selvevik.lite.app.rest.JSON.User$$Parcelable>() {
    @Override
    public com.selvevik.lite.app.rest.JSON.User$$Parcelable createFromParcel(android.os.Parcel parcel$$2) {
      return new com.selvevik.lite.app.rest.JSON.User$$Parcelable(parcel$$2);
    }

    @Override
    public com.selvevik.lite.app.rest.JSON.User$$Parcelable[] newArray(int size) {
      return new com.selvevik.lite.app.rest.JSON.User$$Parcelable[size];
    }
  };
}

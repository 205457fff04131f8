/*
 * Models a user received from the server, with identity fields, optional properties and a profile.
 * Identity rests on uid alone. The @Parcel annotation pairs the class with User$$Parcelable for
 * passing between Android components.
 */
package com.selvevik.lite.app.rest.JSON;

import org.parceler.Parcel;

/**
 * A user as the server sends it: {uid, displayname, contact_uid, lastUpdated, properties, profile}.
 */
@Parcel
public class User {

    String uid;
    String displayname;
    String contact_uid;
    String lastUpdated;
    Properties properties;
    Profile profile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getContact_uid() {
        return contact_uid;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * 0 when the user carries no properties.
     */
    public int getAppVersion() {
        // Reads appVersion directly from the nested Properties. A user whose JSON had properties
        // but no appVersion also gives 0.
        return properties == null ? 0 : properties.appVersion;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    @Override
    public boolean equals(Object o) {
        // Two users are equal only when they share a non-null uid. displayname, profile and every
        // other field are ignored, so two snapshots of the same user compare equal.
        return o instanceof User && uid != null && uid.equals(((User) o).uid);
    }

    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }

    /**
     * Package-private fields without getters; appVersion is read through getAppVersion.
     */
    public static class Properties {
        String email;
        int appVersion;
        String language;
    }
}

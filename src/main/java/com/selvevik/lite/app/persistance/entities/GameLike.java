/*
 * DBFlow row for one liked game on one profile, keyed by the game's facebookID and profile_id
 * together.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A liked game on a contact profile; two likes are equal when their facebookID is.
 */
@Table
public class GameLike extends BaseModel {

    @Column
    @PrimaryKey
    String facebookID;

    @Column
    @PrimaryKey
    String profile_id;

    @Column
    String name;

    public void setFacebookID(String facebookID) {
        this.facebookID = facebookID;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores profile_id and name, so the same game liked on two profiles compares
        // equal.
        return o instanceof GameLike && facebookID != null && facebookID.equals(((GameLike) o).facebookID);
    }

    @Override
    public int hashCode() {
        // Hashes facebookID alone, matching equals, and a null facebookID gives 0.
        return facebookID == null ? 0 : facebookID.hashCode();
    }
}

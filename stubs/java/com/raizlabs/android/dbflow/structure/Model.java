// Stand-in for DBFlow's Model (DBFlow is not served here): a row that can store itself.
package com.raizlabs.android.dbflow.structure;

public interface Model {

    void save();

    void insert();

    void update();

    void delete();

    boolean exists();
}

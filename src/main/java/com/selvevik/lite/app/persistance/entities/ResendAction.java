/*
 * Persists one outstanding socket emission so it can be replayed. The stored url, event name and
 * JSON payload are what gets emitted again, and ackType selects the handler for the reply. retryCt
 * counts the attempts. Rows are keyed by id and read back in creation order through getAll.
 */
package com.selvevik.lite.app.persistance.entities;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;
import java.util.List;

/**
 * An emitted socket event whose ack has not come yet: what to emit again (url, eventName,
 * jsonString), which ack class answers it (ackType, see SocketManager.ackMap) and how often it was
 * tried.
 */
@Table
public class ResendAction extends BaseModel {

    @Column
    @PrimaryKey
    String id;

    @Column
    String url;

    @Column
    String eventName;

    @Column
    String jsonString;

    /**
     * Starts at 0 for a new instance. It changes only through setRetryCt or incrementRetryCt, and
     * only in memory until the row is saved.
     */
    @Column
    int retryCt;

    @Column
    int ackType;

    @Column
    Date created;

    /**
     * Oldest first.
     */
    public static List<ResendAction> getAll() {
        // Ordering by created replays emissions in the order they were first recorded. Rows whose
        // created was never set hold NULL, which SQLite sorts ahead of all dates in ascending
        // order.
        return new Select().from(ResendAction.class).orderBy("`created`").queryList();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public int getRetryCt() {
        return retryCt;
    }

    public void setRetryCt(int retryCt) {
        this.retryCt = retryCt;
    }

    public void incrementRetryCt() {
        // Changes the field only; the caller must save or update the row for the new count to
        // persist.
        retryCt++;
    }

    public int getAckType() {
        return ackType;
    }

    public void setAckType(int ackType) {
        this.ackType = ackType;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * What is posted when the event is given up.
     */
    public String getFailMessage() {
        // For an eventName of x this gives "x failed". A null eventName yields "null failed".
        return eventName + " failed";
    }
}

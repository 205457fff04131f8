/*
 * Acknowledgement for requests whose reply carries no data: the base class drops the stored
 * action, and this class only runs the empty-response check, with no work after it.
 */
package com.selvevik.lite.app.sockets.socketTasks.acks;

import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.utils.ServerMessagesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class EmptySocketTaskAck extends SocketTaskAck {

    public EmptySocketTaskAck(ResendAction task) {
        super(task);
    }

    boolean checkStatus(Object ... args) throws JSONException {
        return ServerMessagesHelper.checkEmptyResponse((JSONObject) args[0]);
    }

    @Override
    void doAck(Object ... args) throws JSONException {
        // Does nothing
    }
}

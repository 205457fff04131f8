/*
 * Turns a game message into the nested JSON carried by the "game message" socket event and emits
 * it on the socket registered for the task's uri. The emit carries an EmptySocketTaskAck holding a
 * ResendAction that records the event name, uri and payload text. Only the "tic tac toe" game type
 * is turned into JSON: createTicTacToeJSON builds the envelope and hands the board and both
 * players to the static helpers below. Any exception thrown while building or emitting is caught
 * in run and only printed.
 */
package com.selvevik.lite.app.sockets.socketTasks;

import com.selvevik.lite.app.main.games.GameMessage;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToePlayer;
import com.selvevik.lite.app.persistance.entities.ResendAction;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.acks.EmptySocketTaskAck;

import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendGameMessageTask implements Runnable {
    private static final String EVENT_NAME = "game message";

    private String uri;
    private GameMessage gameMessage;

    public SendGameMessageTask(String uri, GameMessage gameMessage) {
        this.uri = uri;
        this.gameMessage = gameMessage;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = null;

            // Any other game type leaves jsonObject null, so nothing is emitted and no
            // ResendAction is built; a null game type throws here and the catch absorbs it.
            if(gameMessage.getGameType().equals("tic tac toe")) {
                jsonObject = createTicTacToeJSON();
            }

            if(jsonObject != null) {
                // A new random UUID on every run, so sending the same message twice yields two
                // resend records with different ids.
                String resendID = UUID.randomUUID().toString();
                ResendAction resendAction = new ResendAction();

                resendAction.setId(resendID);
                resendAction.setUrl(uri);
                resendAction.setEventName(EVENT_NAME);
                // The record stores the serialized text taken just before emit, so it matches
                // exactly what is sent.
                resendAction.setJsonString(jsonObject.toString());
                resendAction.setRetryCt(0);
                resendAction.setAckType(1);
                resendAction.setCreated(new Date());

                SocketManager.getInstance(null).getSocket(uri).getSocket().emit(EVENT_NAME,
                        jsonObject,
                        new EmptySocketTaskAck(resendAction));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast below assumes the message is a TicTacToeGameMessage, which run only relies on after
     * matching the type string; a mismatch throws ClassCastException into run's catch.
     */
    private JSONObject createTicTacToeJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("msgid", gameMessage.getId());
        jsonObject.put("idchat", gameMessage.getChatroomID());
        jsonObject.put("ts", gameMessage.getTimestamp());

        JSONObject data = new JSONObject();
        data.put("gameType", gameMessage.getGameType());
        data.put("isGameRandom", gameMessage.isRandom());
        data.put("gameState", TicTacToeGameStateToJSON(((TicTacToeGameMessage) gameMessage).getGameState()));

        jsonObject.put("msg", data);

        return jsonObject;
    }

    private static JSONObject TicTacToeGameStateToJSON(TicTacToeGameState gameState) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("game chatroom id", gameState.getChatroomID());
        jsonObject.put("player 1", TicTacToePlayerToJSON(gameState.getPlayerMe()));
        jsonObject.put("player 2", TicTacToePlayerToJSON(gameState.getPlayerOpponent()));
        JSONArray valueArray = new JSONArray();
        int[] values = gameState.getValues();
        // Copies the board cell by cell in order, so a 9-cell board becomes a 9-element JSON array
        // of ints.
        for (int i = 0; i < values.length; i++) {
            valueArray.put(values[i]);
        }
        jsonObject.put("values", valueArray);
        jsonObject.put("move ct", gameState.getMoveCt());
        jsonObject.put("last move index", gameState.getLastMoveIndex());
        jsonObject.put("game over", gameState.isGameOver());

        return jsonObject;
    }

    private static JSONObject TicTacToePlayerToJSON(TicTacToePlayer player) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("uid", player.getUid());
        jsonObject.put("display name", player.getDisplayName());
        jsonObject.put("game chatroom id", player.getGameChatroomId());
        jsonObject.put("is cross", player.isCross());
        jsonObject.put("my turn", player.isMyTurn());

        // A null photo URL is sent as an empty string, because JSONObject.put with a null value
        // removes the key instead of storing it.
        String photoURL = player.getPhotoURL() == null ? "" : player.getPhotoURL();
        jsonObject.put("photo url", photoURL);

        jsonObject.put("won last round", player.getWonLastRound());

        return jsonObject;
    }
}

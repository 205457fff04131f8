/*
 * Converts JSON that arrives over the socket into app objects, such as messages, tic-tac-toe
 * states, online status and random-game pairings, and builds the JSON objects sent back. Answers
 * to requests first pass through checkWrapperStatus or checkWrapperStatusArray, which throw on a
 * non-success status and hand the inner data to the specific reader. Pushed chat and game messages
 * are read directly, with no wrapper check. Missing required keys surface as JSONException, so a
 * reader either returns a complete object or throws.
 */
package com.selvevik.lite.app.utils;

import com.google.gson.Gson;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToePlayer;
import com.selvevik.lite.app.persistance.entities.Message;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.rest.JSON.Profile;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads and builds the server's socket payloads. Answers come in one wrapper:
 * {"status":"success","data":...} or {"status":"error","message":...}.
 */
public class ServerMessagesHelper {

    /**
     * This is the only status that counts as success; anything else, including a different case
     * such as "Success", is treated as an error.
     */
    private static final String SUCCESS = "success";

    /**
     * The wrapper's data object (null when it has none); an error answer throws with its message.
     */
    public static JSONObject checkWrapperStatus(JSONObject jsonObject) throws JSONException {
        // The status is checked before data is read, so an error answer reports the server's
        // message instead of failing on missing data.
        checkError(jsonObject);
        return jsonObject.optJSONObject("data");
    }

    /**
     * Unlike checkWrapperStatus, a missing or non-array data throws JSONException instead of
     * giving null.
     */
    public static JSONArray checkWrapperStatusArray(JSONObject jsonObject) throws JSONException {
        checkError(jsonObject);
        return jsonObject.getJSONArray("data");
    }

    /**
     * Never throws: a missing status reads as "" and gives false. This only tells success from
     * anything else, for answers that carry no data.
     */
    public static boolean checkEmptyResponse(JSONObject jsonObject) {
        return SUCCESS.equals(jsonObject.optString("status"));
    }

    private static void checkError(JSONObject jsonObject) throws JSONException {
        // getString makes a missing status throw JSONException too; an error without a message
        // throws with the text "error".
        if (!SUCCESS.equals(jsonObject.getString("status"))) {
            throw new JSONException(jsonObject.optString("message", "error"));
        }
    }

    /**
     * "meta compatible versions": data {"min_version": n}.
     */
    public static int JSONtoMinAppVer(JSONObject jsonObject) throws JSONException {
        return checkWrapperStatus(jsonObject).getInt("min_version");
    }

    /**
     * "contact status": data {"uid", "status"}; returns [uid, status].
     */
    public static String[] JSON_toOnlineStatus(JSONObject jsonObject) throws JSONException {
        JSONObject data = checkWrapperStatus(jsonObject);
        return new String[]{data.getString("uid"), data.getString("status")};
    }

    /**
     * A chat message as pushed (the socket's "chat message" payload), received by myID.
     */
    public static Message JSONtoMessage(JSONObject jsonObject, String myID) throws JSONException {
        String serverTime = jsonObject.getString("ts");
        String senderTime = jsonObject.optString("senderts", serverTime);
        // An empty senderts or the text "null" is replaced as well, so both times always parse
        // from the server's ts at worst.
        if (senderTime.isEmpty() || senderTime.equalsIgnoreCase("null")) {
            senderTime = serverTime;
        }
        // msg carries the type and the content; the content is stored as the message text whatever
        // the type is.
        JSONObject msg = jsonObject.getJSONObject("msg");

        Message message = new Message();
        message.setMid(jsonObject.getString("msgid"));
        message.setChatroom_id(jsonObject.getString("idchat"));
        message.setSender(jsonObject.getString("sender"));
        // The receiver is taken from the caller, not from the payload.
        message.setReceiver(myID);
        message.setType(msg.getString("type"));
        message.setText(msg.getString("data"));
        // A message read here has reached this device, so it starts in RECIPIENT_RECEIVED.
        message.setStatus(Message.Status.RECIPIENT_RECEIVED.getId());
        // Both times are read by Joda in UTC; an unreadable time throws IllegalArgumentException,
        // not JSONException.
        message.setServerTime(new DateTime(serverTime, DateTimeZone.UTC).toDate());
        message.setSenderTime(new DateTime(senderTime, DateTimeZone.UTC).toDate());
        // Local time is the moment of parsing on this device, not a server value.
        message.setLocalTime(new Date());
        return message;
    }

    /**
     * Reads what SendGameMessageTask writes. The sender wrote itself as "player 1", so on the
     * receiving side the players swap: the one whose uid is myID becomes playerMe.
     */
    public static TicTacToeGameMessage JSONtoTicTacToeGameMessage(String myID, JSONObject jsonObject) throws JSONException {
        JSONObject msg = jsonObject.getJSONObject("msg");
        JSONObject state = msg.getJSONObject("gameState");
        // ts is kept twice: as raw text in the game message and, through toDate, as the state's
        // timestamp.
        String timestamp = jsonObject.getString("ts");

        TicTacToePlayer player1 = JSONtoTicTacToePlayer(state.getJSONObject("player 1"));
        TicTacToePlayer player2 = JSONtoTicTacToePlayer(state.getJSONObject("player 2"));
        // Example: with myID "b" and player 1's uid "a", player1IsMe is false, so player 2 becomes
        // playerMe and "a" becomes the opponent. When neither uid matches, player 2 still becomes
        // playerMe.
        boolean player1IsMe = player1.getUid().equals(myID);

        TicTacToeGameState gameState = new TicTacToeGameState();
        gameState.setChatroomID(state.getString("game chatroom id"));
        gameState.setPlayerMe(player1IsMe ? player1 : player2);
        gameState.setPlayerOpponent(player1IsMe ? player2 : player1);
        JSONArray valueArray = state.getJSONArray("values");
        // The board is copied cell by cell in payload order; its length follows the payload, not a
        // fixed board size.
        int[] values = new int[valueArray.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = valueArray.getInt(i);
        }
        gameState.setValues(values);
        gameState.setMoveCt(state.getInt("move ct"));
        gameState.setLastMoveIndex(state.getInt("last move index"));
        gameState.setGameOver(state.getBoolean("game over"));
        gameState.setTimeStamp(toDate(timestamp));

        // isGameRandom defaults to false when it is absent.
        return new TicTacToeGameMessage(jsonObject.getString("msgid"), jsonObject.getString("idchat"),
                msg.getString("gameType"), msg.optBoolean("isGameRandom", false), timestamp, gameState);
    }

    private static TicTacToePlayer JSONtoTicTacToePlayer(JSONObject jsonObject) throws JSONException {
        // uid and "is cross" are required; a missing display name or game chatroom id becomes "".
        TicTacToePlayer player = new TicTacToePlayer(jsonObject.getString("uid"), jsonObject.optString("display name"),
                jsonObject.optString("game chatroom id"), jsonObject.getBoolean("is cross"));
        // "my turn" is required, while a missing photo url gives "" and a missing "won last round"
        // gives false.
        player.setMyTurn(jsonObject.getBoolean("my turn"));
        player.setPhotoURL(jsonObject.optString("photo url"));
        player.setWonLastRound(jsonObject.optBoolean("won last round"));
        return player;
    }

    /**
     * An ISO time or Date.toString() text; the device's time when it is neither.
     */
    private static Date toDate(String time) {
        try {
            // Joda reads ISO-8601 text first, using the default time zone when the text has no
            // offset.
            return new DateTime(time).toDate();
        } catch (IllegalArgumentException e) {
            try {
                // This is the fallback for text in Date.toString() form. Locale.US keeps day and
                // month names readable on devices set to other languages.
                return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(time);
            } catch (ParseException pe) {
                // Unreadable text never throws out of toDate; the time of parsing is used instead.
                return new Date();
            }
        }
    }

    /**
     * "random game started": data {"opponent": {"uid", "profile"}, "game": {"gameType", "chatroom",
     * "random", "firstMoveUID"}}; returns [GameOpponent, GameProperties].
     */
    public static Object[] JSONtoRandomGame(JSONObject jsonObject) throws JSONException {
        JSONObject data = checkWrapperStatus(jsonObject);
        JSONObject opponent = data.getJSONObject("opponent");
        JSONObject game = data.getJSONObject("game");
        // profile stays null when the opponent has none or it is not an object; otherwise Gson
        // maps its JSON onto Profile.
        Profile profile = null;
        if (opponent.optJSONObject("profile") != null) {
            profile = new Gson().fromJson(opponent.getJSONObject("profile").toString(), Profile.class);
        }
        // GameHelper turns the game type text into the app's game id. Here "random" defaults to
        // true, unlike isGameRandom in game messages.
        GameProperties gameProperties = new GameProperties(GameHelper.getGameID(game.getString("gameType")),
                game.getString("chatroom"), game.optBoolean("random", true), game.getString("firstMoveUID"));
        // Callers must cast the results by position: index 0 is the GameOpponent and index 1 is
        // the GameProperties.
        return new Object[]{new GameOpponent(opponent.getString("uid"), profile), gameProperties};
    }

    /**
     * "random game closed": data {"chatroom", "gameType", "reason"}; returns [chatroomID, reason].
     */
    public static String[] JSONtoRandomGameClosed(JSONObject jsonObject) throws JSONException {
        JSONObject data = checkWrapperStatus(jsonObject);
        // A missing reason gives "" instead of throwing.
        return new String[]{data.getString("chatroom"), data.optString("reason")};
    }

    /**
     * Answer of "user report": data {"uid"} of the reported user.
     */
    public static String JSONtoReportedUserID(JSONObject jsonObject) throws JSONException {
        return checkWrapperStatus(jsonObject).getString("uid");
    }

    /**
     * Builds the request to join a random game: the game type plus the whole profile. The profile
     * is written by Gson and read back into a JSONObject, so it nests as an object rather than as
     * a quoted string.
     */
    public static JSONObject randomGameToJSON(String gameName, Profile myProfile) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameType", gameName);
        jsonObject.put("profile", new JSONObject(new Gson().toJson(myProfile)));
        return jsonObject;
    }

    /**
     * chatroomID and opponentID are left out when null (still queued, no game yet).
     */
    public static JSONObject leaveRandomGameToJSON(String gameName, String chatroomID, String opponentID) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("gameType", gameName);
        // putOpt skips null values, so the key is left out instead of being sent as JSON null.
        jsonObject.putOpt("chatroom", chatroomID);
        jsonObject.putOpt("opponent", opponentID);
        return jsonObject;
    }

    /**
     * Builds the body of a user report; reasonID and objectTypeID are sent as given, with no range
     * check.
     */
    public static JSONObject reportUserJSON(String contactID, int reasonID, int objectTypeID, boolean isContact) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", contactID);
        jsonObject.put("reason", reasonID);
        jsonObject.put("object_type", objectTypeID);
        jsonObject.put("is_contact", isContact);
        return jsonObject;
    }
}

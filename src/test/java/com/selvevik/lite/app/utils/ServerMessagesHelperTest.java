/*
 * Feeds hand-built JSON to ServerMessagesHelper. It checks the status wrapper around server
 * answers, where "error" becomes a JSONException and "success" yields the "data" member. It also
 * checks a game message read from the point of view of a given uid. The same sample message is
 * read once by its receiver, who must come out as playerMe, and once by its sender.
 */
package com.selvevik.lite.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/**
 * The server's answer wrapper and the game message as SendGameMessageTask writes it.
 */
public class ServerMessagesHelperTest {

    @Test
    public void errorWrapperThrowsWithTheServersMessage() throws JSONException {
        JSONObject error = new JSONObject("{\"status\":\"error\",\"message\":\"unknown user\"}");
        try {
            ServerMessagesHelper.checkWrapperStatus(error);
            fail("error status accepted");
        } catch (JSONException e) {
            // The exception text is the server's "message" field unchanged.
            assertEquals("unknown user", e.getMessage());
        }
        try {
            ServerMessagesHelper.checkWrapperStatusArray(error);
            fail("error status accepted");
        } catch (JSONException e) {
            assertEquals("unknown user", e.getMessage());
        }
        // Unlike the two checks above, checkEmptyResponse answers an error status with false
        // instead of throwing.
        assertFalse(ServerMessagesHelper.checkEmptyResponse(error));
    }

    @Test
    public void successWrapperGivesItsData() throws JSONException {
        // "data" holds an object here and an array below, and each variant returns that member.
        assertEquals("u1", ServerMessagesHelper.checkWrapperStatus(
                new JSONObject("{\"status\":\"success\",\"data\":{\"uid\":\"u1\"}}")).getString("uid"));
        assertEquals(2, ServerMessagesHelper.checkWrapperStatusArray(
                new JSONObject("{\"status\":\"success\",\"data\":[1,2]}")).length());
        // A success with no "data" member passes when only the status matters.
        assertTrue(ServerMessagesHelper.checkEmptyResponse(new JSONObject("{\"status\":\"success\"}")));
        // The result is a two-element array: uid first, then status.
        assertArrayEquals(new String[]{"u1", "online"}, ServerMessagesHelper.JSON_toOnlineStatus(
                new JSONObject("{\"status\":\"success\",\"data\":{\"uid\":\"u1\",\"status\":\"online\"}}")));
    }

    /**
     * Alice (cross, her move just made at index 4) sends to Bob: she wrote herself as "player 1".
     */
    private static JSONObject gameMessageFromAlice() throws JSONException {
        // The sender's player object: cross, and off turn because it has just moved.
        JSONObject alice = new JSONObject().put("uid", "alice").put("display name", "Alice")
                .put("game chatroom id", "room1").put("is cross", true).put("my turn", false)
                .put("photo url", "").put("won last round", false);
        // The receiver's player object, on turn; its photo url and won-last-round flag must reach
        // playerMe.
        JSONObject bob = new JSONObject().put("uid", "bob").put("display name", "Bob")
                .put("game chatroom id", "room1").put("is cross", false).put("my turn", true)
                .put("photo url", "http://pic").put("won last round", true);
        // The sender wrote itself as player 1. One move has been made: a 1 at index 4, matching
        // move ct 1 and last move index 4.
        JSONObject state = new JSONObject().put("game chatroom id", "room1").put("player 1", alice)
                .put("player 2", bob).put("values", new JSONArray("[0,0,0,0,1,0,0,0,0]"))
                .put("move ct", 1).put("last move index", 4).put("game over", false);
        JSONObject msg = new JSONObject().put("gameType", "tic tac toe").put("isGameRandom", false)
                .put("gameState", state);
        // In the envelope, msgid becomes the message id, idchat the chatroom id, and ts the
        // state's timestamp.
        return new JSONObject().put("msgid", "m1").put("idchat", "room1")
                .put("ts", "2024-01-01T10:00:00.000Z").put("msg", msg);
    }

    @Test
    public void receivedGameMessageSwapsThePlayers() throws JSONException {
        // Read as the receiver, whose uid is in player 2, the players swap: player 2 becomes
        // playerMe and player 1 the opponent.
        TicTacToeGameMessage message = ServerMessagesHelper.JSONtoTicTacToeGameMessage("bob", gameMessageFromAlice());
        TicTacToeGameState state = message.getGameState();

        assertEquals("bob", state.getPlayerMe().getUid());
        assertTrue(state.getPlayerMe().isMyTurn());
        assertFalse(state.getPlayerMe().isCross());
        assertEquals("http://pic", state.getPlayerMe().getPhotoURL());
        assertTrue(state.getPlayerMe().getWonLastRound());
        assertEquals("alice", state.getPlayerOpponent().getUid());
        // getOpponentID follows the swapped opponent rather than the raw player 2.
        assertEquals("alice", state.getOpponentID());
        assertArrayEquals(new int[]{0, 0, 0, 0, 1, 0, 0, 0, 0}, state.getValues());
        assertEquals(4, state.getLastMoveIndex());
        assertEquals(1, state.getMoveCt());
        assertEquals("room1", message.getChatroomID());
        assertEquals("m1", message.getId());
        assertFalse(message.isRandom());
        // The ts string, ending in Z, must come out as this UTC instant in epoch milliseconds.
        assertEquals(1704103200000L, state.getTimeStamp().getTime());
    }

    @Test
    public void senderReadingItsOwnMessageKeepsThePlayers() throws JSONException {
        // Read by the sender's own uid, player 1 stays playerMe and player 2 stays the opponent.
        TicTacToeGameState state = ServerMessagesHelper.JSONtoTicTacToeGameMessage("alice", gameMessageFromAlice()).getGameState();
        assertEquals("alice", state.getPlayerMe().getUid());
        assertEquals("bob", state.getOpponentID());
    }
}

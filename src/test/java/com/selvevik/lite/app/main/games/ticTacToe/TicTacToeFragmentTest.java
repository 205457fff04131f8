/*
 * Plays tic tac toe between u-alice in TicTacToeFragment and u-bob through TestPeer, over "game
 * message" socket events. openGame starts HomeContainer with "navigate to game", then the
 * ChatContainer it launches, whose game frame must be visible. It returns the fragment found by
 * tag. u-bob's moves are whole-board JSON states built by bobsMove with him as player 1. u-alice's
 * moves are cell taps, and play waits until the peer has recorded each one. The board is nine
 * row-major cells valued 0 for empty, 1 for cross and 2 for circle.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.prefs;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.chat.ChatContainer;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tic tac toe on the chat's game page, opened as HomeContainer opens it ("navigate to game"),
 * with Alice in the app and her friend Bob playing from the test. Alice's uid is the lower, so she
 * opens the first round with crosses.
 */
@RunWith(RobolectricTestRunner.class)
public class TicTacToeFragmentTest {
    private static final String ROOM = "room-alice-bob";

    @Rule
    public ServerRule server = new ServerRule("seeds/games.json");

    private final AppTestSupport session = new AppTestSupport();
    private TestPeer bob;

    @Before
    public void logInAndConnect() throws Exception {
        session.logInAliceAndConnect("Alice", true);
        bob = session.peer("bob@example.com", "bob-pass");
        // Waits until u-bob is a friend with a room membership and a profile, because game results
        // are counted on that profile.
        waitFor("Bob stored as a friend", () -> bob() != null && !bob().getChatroomMembers().isEmpty()
                && bob().getContactProfile() != null);
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void moveReachesTheFriendAndTheFriendsMoveShows() throws Exception {
        TicTacToeFragment game = openGame();
        // u-alice opens the first round with crosses, so the game starts on her turn.
        assertEquals("Your turn", text(game, R.id.tv_ticTacToe_turnInfo));

        // Tapping index 4, the centre cell, places an X; the sent state has 1 at index 4 and gives
        // player 2 the turn.
        cell(game, 4).performClick();
        idle();
        assertEquals("X", cell(game, 4).getText().toString());
        JSONObject sent = (JSONObject) bob.await("game message", 10000);
        assertEquals(ROOM, sent.getString("idchat"));
        assertFalse(sent.getJSONObject("msg").getBoolean("isGameRandom"));
        JSONObject state = sent.getJSONObject("msg").getJSONObject("gameState");
        assertEquals(1, state.getJSONArray("values").getInt(4));
        assertEquals("u-alice", state.getJSONObject("player 1").getString("uid"));
        assertTrue(state.getJSONObject("player 2").getBoolean("my turn"));

        // The turn is now u-bob's, so this tap leaves the cell empty and sends nothing; the peer's
        // count of 1 below confirms no message went out.
        cell(game, 0).performClick(); // not my turn: nothing happens
        idle();
        assertEquals("", cell(game, 0).getText().toString());
        assertEquals("Bob's turn", text(game, R.id.tv_ticTacToe_turnInfo));

        // u-bob answers with 2 at index 8, the bottom-right cell, which shows as O and is stored
        // in the game state.
        bob.emit("game message", bobsMove(new int[]{0, 0, 0, 0, 1, 0, 0, 0, 2}, false, false));
        waitFor("Bob's move shown", () -> "O".equals(cell(game, 8).getText().toString()));
        assertEquals("Your turn", text(game, R.id.tv_ticTacToe_turnInfo));
        assertEquals(2, SimpleCrudHelper.getByColumn(TicTacToeGameState.class, "chatroomID", ROOM).getValues()[8]);
        assertEquals(1, bob.received("game message").size());
    }

    @Test
    public void moveReceivedWithTheGameClosedShowsWhenItOpens() throws Exception {
        // u-bob opens as cross with 1 at index 0 while no game is open; the contact's last message
        // becomes the new-move text.
        bob.emit("game message", bobsMove(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, true, false));
        waitFor("Bob's move received", () -> RuntimeEnvironment.getApplication().getString(R.string.newTicTacToeMove)
                .equals(bob().getLastMsg()));
        TicTacToeFragment game = openGame();
        assertEquals("X", cell(game, 0).getText().toString());
        assertEquals("Your turn", text(game, R.id.tv_ticTacToe_turnInfo));

        // u-alice answers as circle, so the sent board holds 2 at index 4.
        play(game, 4);
        // get(0) is her move, because the peer had recorded no game message before it.
        JSONObject answer = (JSONObject) bob.received("game message").get(0);
        assertEquals(2, answer.getJSONObject("msg").getJSONObject("gameState").getJSONArray("values").getInt(4));
    }

    @Test
    public void finishedGamesAreDetectedAndCounted() throws Exception {
        TicTacToeFragment game = openGame();
        // round 1: Alice takes the top row
        play(game, 0);
        bob.emit("game message", bobsMove(new int[]{1, 0, 0, 2, 0, 0, 0, 0, 0}, false, false));
        waitFor("Bob's first move", () -> "O".equals(cell(game, 3).getText().toString()));
        play(game, 1);
        bob.emit("game message", bobsMove(new int[]{1, 1, 0, 2, 2, 0, 0, 0, 0}, false, false));
        waitFor("Bob's second move", () -> "O".equals(cell(game, 4).getText().toString()));
        play(game, 2);

        // The third message the peer received is the winning move, marked game over.
        JSONObject last = (JSONObject) bob.received("game message").get(2);
        assertTrue(last.getJSONObject("msg").getJSONObject("gameState").getBoolean("game over"));
        assertEquals("You won!", text(game, R.id.tv_ticTacToe_title));
        // The score reads u-alice's wins followed by u-bob's wins.
        assertEquals("1 : 0", text(game, R.id.tv_ticTacToe_score));
        // The cells are disabled once the game is over.
        assertFalse(cell(game, 8).isEnabled());
        assertEquals(1, prefs().getUserInfo().getUser().getProfile().getGames().getWon());
        assertEquals(1, bob().getContactProfile().getGamesWonAgainstHim());
        // Logging in again over HTTP returns the server's profile, which is polled until its won
        // count reaches 1.
        waitFor("server counted the win", () -> TestPeer.post("/auth/login", "email", "alice@example.com",
                "password", "alice-pass").getJSONObject("user").getJSONObject("profile").getJSONObject("games").getInt("won") == 1);

        // round 2: Bob, circle before, now opens with crosses and takes the top row
        assertEquals(View.VISIBLE, game.getView().findViewById(R.id.row_controls).getVisibility());
        // The next game clears the board, and the roles swap, so u-bob opens.
        game.getView().findViewById(R.id.rl_next_game).performClick();
        idle();
        assertEquals("Bob's turn", text(game, R.id.tv_ticTacToe_turnInfo));
        assertEquals("", cell(game, 0).getText().toString());
        // Round 2 trace: u-bob X at 0, u-alice O at 3, X at 1, O at 4, then X at 2 with game over
        // set; the score becomes 1 : 1.
        bob.emit("game message", bobsMove(new int[]{1, 0, 0, 0, 0, 0, 0, 0, 0}, true, false));
        waitFor("Bob opens round 2", () -> "X".equals(cell(game, 0).getText().toString()));
        play(game, 3);
        bob.emit("game message", bobsMove(new int[]{1, 1, 0, 2, 0, 0, 0, 0, 0}, true, false));
        waitFor("Bob's second move", () -> "X".equals(cell(game, 1).getText().toString()));
        play(game, 4);
        bob.emit("game message", bobsMove(new int[]{1, 1, 1, 2, 2, 0, 0, 0, 0}, true, true));
        waitFor("Bob's win shown", () -> "Bob won!".equals(text(game, R.id.tv_ticTacToe_title)));
        assertEquals("1 : 1", text(game, R.id.tv_ticTacToe_score));
        // u-bob's win is stored on the contact profile as gamesWonWithMe.
        waitFor("loss stored", () -> bob().getContactProfile().getGamesWonWithMe() == 1);
        assertTrue(SimpleCrudHelper.getByColumn(TicTacToeGameState.class, "chatroomID", ROOM).isGameOver());
    }

    private TicTacToeFragment openGame() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(),
                HomeContainer.class).putExtra("navigate to game", "u-bob"));
        final Intent[] chatIntent = new Intent[1];
        waitFor("chat started", () -> (chatIntent[0] = shadowOf(home).getNextStartedActivity()) != null);
        ChatContainer chat = session.start(ChatContainer.class, chatIntent[0]);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_game).getVisibility());
        return (TicTacToeFragment) chat.getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
    }

    /** Alice taps a cell; her move reaches Bob. */
    private void play(TicTacToeFragment game, int index) throws Exception {
        // Counting before the tap lets the wait detect this move even after earlier moves were
        // recorded.
        int before = bob.received("game message").size();
        cell(game, index).performClick();
        idle();
        waitFor("Alice's move sent", () -> bob.received("game message").size() > before);
    }

    /** Bob's state after his move, written as his app's SendGameMessageTask writes it (he is player 1). */
    private static JSONObject bobsMove(int[] values, boolean bobIsCross, boolean gameOver) throws Exception {
        JSONArray cells = new JSONArray();
        // moves counts the nonzero cells: {1,1,0,2,2,0,0,0,0} gives 4, which is sent as "move ct".
        int moves = 0;
        for (int value : values) {
            cells.put(value);
            moves += value == 0 ? 0 : 1;
        }
        // u-bob, as player 1, never holds the turn after his move; u-alice, as player 2, gets it
        // unless the game is over, and the cross flags are opposite.
        JSONObject state = new JSONObject().put("game chatroom id", ROOM)
                .put("player 1", player("u-bob", "Bob", bobIsCross, false))
                .put("player 2", player("u-alice", "Alice", !bobIsCross, !gameOver))
                .put("values", cells).put("move ct", moves).put("last move index", -1).put("game over", gameOver);
        // The pattern quotes the Z literally, so the formatter's zone is set to UTC to keep that Z
        // truthful.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // A random msgid makes every move a distinct message.
        return new JSONObject().put("msgid", UUID.randomUUID().toString()).put("idchat", ROOM).put("ts", iso.format(new Date()))
                .put("msg", new JSONObject().put("gameType", "tic tac toe").put("isGameRandom", false).put("gameState", state));
    }

    private static JSONObject player(String uid, String name, boolean isCross, boolean myTurn) throws Exception {
        return new JSONObject().put("uid", uid).put("display name", name).put("game chatroom id", ROOM)
                .put("is cross", isCross).put("my turn", myTurn).put("photo url", "").put("won last round", false);
    }

    private static TextView cell(TicTacToeFragment game, int index) {
        // Reads the fragment's cells list directly, which this test can reach from the same
        // package.
        return game.cells.get(index);
    }

    private static String text(TicTacToeFragment game, int id) {
        return ((TextView) game.getView().findViewById(id)).getText().toString();
    }

    private static Contact bob() {
        Contact contact = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", "u-alice").getContact("u-bob");
        // Only a FRIENDS relation counts, so waits treat any other relation as not stored yet.
        return contact != null && contact.getRelationValue() == Contact.ContactRelation.FRIENDS ? contact : null;
    }
}

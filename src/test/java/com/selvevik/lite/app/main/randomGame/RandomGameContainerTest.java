/*
 * Tests random tic tac toe matchmaking through RandomGameContainer with seeds/games.json, with the
 * seeded user in the app and other users logged in as TestPeers. A peer joins the queue by
 * emitting "enter random game". The test opens the container from the home screen's button and
 * awaits the peer's "random game started" push, which carries the opponent and the game chatroom.
 * Peer moves and leaving are emitted into that chatroom, and the app's replies are read with
 * await. Leaving the queue is checked by letting two later peers be matched with each other.
 */
package com.selvevik.lite.app.main.randomGame;

import static com.selvevik.lite.app.testutil.AppTestSupport.idle;
import static com.selvevik.lite.app.testutil.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.testutil.AppTestSupport;
import com.selvevik.lite.app.testutil.ServerRule;
import com.selvevik.lite.app.testutil.TestPeer;

import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Random games through RandomGameContainer as the home page opens it, with Alice in the app
 * and strangers (Dan, Erin) queueing from the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RandomGameContainerTest {

    @Rule
    public ServerRule server = new ServerRule("seeds/games.json");

    private final AppTestSupport session = new AppTestSupport();

    @Before
    public void logInAndConnect() throws Exception {
        UserAccount account = session.logInAliceAndConnect("Alice", true);
        // The contact u-bob arriving shows that the login sync has finished before any test opens
        // a screen.
        waitFor("contacts arrived", () -> account.getContact("u-bob") != null);
    }

    @After
    public void tearDown() {
        session.tearDown();
    }

    @Test
    public void queuedUsersAreMatchedAndPlay() throws Exception {
        // Dan joins the queue before Alice opens the screen, so he has been waiting longer.
        TestPeer dan = queued("dan");
        RandomGameContainer container = openRandomGame();
        // The payload's data holds the opponent, which must be u-alice, and the game whose
        // chatroom all later messages use.
        JSONObject started = ((JSONObject) dan.await("random game started", 10000)).getJSONObject("data");
        assertEquals("u-alice", started.getJSONObject("opponent").getString("uid"));
        String room = started.getJSONObject("game").getString("chatroom");
        TicTacToeFragment_random game = gameShown(container);
        assertEquals("Dan", text(game, R.id.tv_ticTacToe_playerOpponent));
        assertEquals("BERGEN", text(game, R.id.tv_opponentInfo_country));
        assertEquals("0 : 3", text(game, R.id.tv_ticTacToe_score));
        assertEquals("Dan's turn", text(game, R.id.tv_ticTacToe_turnInfo)); // Dan waited longer, so he opens

        // Dan's board has a 1 at index 4, matching his "last move index" of 4, and the app must
        // show it as an X because he plays crosses.
        dan.emit("game message", dansMove(room, new int[]{0, 0, 0, 0, 1, 0, 0, 0, 0}));
        waitFor("Dan's move shown", () -> "X".equals(text(game, R.id.cell_4)));
        assertEquals("Your turn", text(game, R.id.tv_ticTacToe_turnInfo));
        // Alice's tap on cell 0 must reach Dan as a random-game message in the same chatroom, with
        // a 2 in cell 0.
        game.getView().findViewById(R.id.cell_0).performClick();
        idle();
        JSONObject move = (JSONObject) dan.await("game message", 10000);
        assertEquals(room, move.getString("idchat"));
        assertTrue(move.getJSONObject("msg").getBoolean("isGameRandom"));
        assertEquals(2, move.getJSONObject("msg").getJSONObject("gameState").getJSONArray("values").getInt(0));
    }

    @Test
    public void opponentLeavingShowsTheClosedDialog() throws Exception {
        TestPeer dan = queued("dan");
        RandomGameContainer container = openRandomGame();
        String room = ((JSONObject) dan.await("random game started", 10000)).getJSONObject("data")
                .getJSONObject("game").getString("chatroom");
        gameShown(container);

        Dialog before = ShadowDialog.getLatestDialog(); // the screens may already have asked for storage access
        dan.emit("leave random game", new JSONObject().put("gameType", "tic tac toe").put("chatroom", room));
        // Waits for a dialog other than the one recorded before, so a permission dialog cannot
        // pass as the closed-game dialog.
        waitFor("closed dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Game closed", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Dan left the game.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Fragment search = container.getSupportFragmentManager().findFragmentByTag("search_opponent_fragment");
        assertTrue(search instanceof SearchOpponentFragment && search.isVisible());
        assertEquals("Searching for your next opponent…", ((TextView) search.getView().findViewById(R.id.tv_searchOpponent)).getText().toString());
    }

    @Test
    public void backWhileSearchingLeavesTheQueue() throws Exception {
        RandomGameContainer container = openRandomGame();
        // With nobody queued, the screen stays on the search fragment.
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("search_opponent_fragment").isVisible());
        // Lets the queue entry go out before the back press, so the leave cannot run ahead of it.
        socketTasksDone();
        container.onBackPressed();
        idle();
        assertTrue(container.isFinishing());
        // Lets the leave reach the server before the two new users queue.
        socketTasksDone();

        // had Alice stayed queued, Dan would have been matched with her
        TestPeer dan = queued("dan");
        queued("erin");
        JSONObject started = ((JSONObject) dan.await("random game started", 10000)).getJSONObject("data");
        // Dan matched with Erin shows that u-alice is no longer waiting in the queue.
        assertEquals("u-erin", started.getJSONObject("opponent").getString("uid"));
    }

    @Test
    public void galleryFromTheOpponentsProfileTurnsAndBackKeepsTheGame() throws Exception {
        TestPeer dan = queued("dan");
        RandomGameContainer container = openRandomGame();
        dan.await("random game started", 10000);
        // Opens the opponent's profile; the event below imitates a tap on one of its pictures to
        // open the gallery.
        gameShown(container).getView().findViewById(R.id.rl_view_profile).performClick();
        idle();
        EventBus.getDefault().post(new OpenSwipeGalleryEvent(new String[]{ServerRule.URL + "/pictures/dan.png"}, 0)); // a picture's tap
        idle();

        session.turnToLandscape();
        // The same activity instance is still first in session.activities, so turning did not
        // recreate the container.
        assertSame(container, session.activities.get(0).get());
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment").isVisible());
        container.onBackPressed();
        idle();
        // Back from the gallery restores portrait and shows the profile fragment; a second back
        // returns to the game.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, container.getRequestedOrientation());
        assertTrue(container.getSupportFragmentManager().findFragmentByTag("profile_fragment").isVisible());
        container.onBackPressed();
        gameShown(container);
    }

    private RandomGameContainer openRandomGame() throws Exception {
        HomeContainer home = session.start(HomeContainer.class, new Intent(RuntimeEnvironment.getApplication(), HomeContainer.class));
        home.findViewById(R.id.btn_randomGame).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RandomGameContainer.class.getName(), intent.getComponent().getClassName());
        return session.start(RandomGameContainer.class, intent);
    }

    /** A stranger logged in from the test and waiting in the tic tac toe queue. */
    private TestPeer queued(String name) throws Exception {
        TestPeer peer = session.peer(name + "@example.com", name + "-pass");
        peer.emit("enter random game", new JSONObject().put("gameType", "tic tac toe").put("profile", peer.user.getJSONObject("profile")));
        return peer;
    }

    private static TicTacToeFragment_random gameShown(RandomGameContainer container) throws Exception {
        // Waits until the ticTacToe_fragment is both added and visible before returning it.
        waitFor("game shown", () -> {
            Fragment game = container.getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
            return game != null && game.isVisible();
        });
        return (TicTacToeFragment_random) container.getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
    }

    /** Dan's state after his move as his app writes it: he is player 1 and plays crosses. */
    private static JSONObject dansMove(String room, int[] values) throws Exception {
        // Builds the chat message a peer sends: a random msgid, the room, the current time, and a
        // gameState with player 2 to move after one move.
        JSONArray cells = new JSONArray();
        for (int value : values) {
            cells.put(value);
        }
        JSONObject state = new JSONObject().put("game chatroom id", room)
                .put("player 1", new JSONObject().put("uid", "u-dan").put("display name", "Dan").put("is cross", true).put("my turn", false))
                .put("player 2", new JSONObject().put("uid", "u-alice").put("display name", "Alice").put("is cross", false).put("my turn", true))
                .put("values", cells).put("move ct", 1).put("last move index", 4).put("game over", false);
        return new JSONObject().put("msgid", UUID.randomUUID().toString()).put("idchat", room).put("ts", new Date().toString())
                .put("msg", new JSONObject().put("gameType", "tic tac toe").put("isGameRandom", true).put("gameState", state));
    }

    /** Waits until the app's socket tasks queued so far have run (one task runner per socket). */
    private static void socketTasksDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch done = new CountDownLatch(1);
        // Queues a latch countdown on the task runner for the R.string.domain socket; because that
        // runner takes tasks in order, the release means every earlier task has run, and the
        // assert fails after 10 s.
        SocketManager.getInstance(context).executeSocketTask(context.getString(R.string.domain), done::countDown);
        assertTrue("socket tasks done", done.await(10, TimeUnit.SECONDS));
    }

    private static String text(TicTacToeFragment_random game, int id) {
        // Reads the text of a view inside the game fragment by id.
        return ((TextView) game.getView().findViewById(id)).getText().toString();
    }
}

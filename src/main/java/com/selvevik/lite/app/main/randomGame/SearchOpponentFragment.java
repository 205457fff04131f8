/*
 * A boolean isInQueue mirrors whether this client has asked the server to queue it, so enter and
 * leave tasks stay paired. A match event is taken only while queued and resumed; it records the
 * game's room and hands the game to the RandomGameContainer. If that same room closes before the
 * game shows, displayGameClosed tells the user and queues again.
 */
package com.selvevik.lite.app.main.randomGame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.randomGame.BusEvents.EnterRandomGameEvent;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.EnterRandomGameQueueTask;
import com.selvevik.lite.app.sockets.socketTasks.LeaveRandomGameQueueTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Waits in the server's random game queue while shown; when the server matches this user with an
 * opponent, the container is asked for the game.
 */
public class SearchOpponentFragment extends BaseFragment {

    //TAGS FOR ANALYTICS
    private static final String SCREEN_NAME = "/randomGameSearchScreen", CATEGORY = "gameContainerActivity";
    /**
     * Sent with both the enter and the leave task, so both name the same queue.
     */
    private static final String GAME_NAME = "tic tac toe";

    @Bind(R.id.tv_searchOpponent)
    protected TextView tv_searchOpponent;
    private String uri;
    /**
     * Guards against sending a leave task without an enter, and against acting on a match after
     * the user has left the queue.
     */
    private boolean isInQueue;
    // The room of the game the server matched this user into, until that game's screen shows.
    private String matchedChatroomID;

    /**
     * @param isNextGame true when a game was just played, which the searching text tells
     */
    public static SearchOpponentFragment newInstance(boolean isNextGame) {
        SearchOpponentFragment fragment = new SearchOpponentFragment();
        Bundle args = new Bundle();
        args.putBoolean("isNextGame", isNextGame);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        shouldTrack = true;
        screenName = SCREEN_NAME;
        category = CATEGORY;
        super.onCreate(savedInstanceState);
        // The server domain used for every socket task here.
        uri = appUtils.getDomain();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.random_game_fragment_search, container, false);
        ButterKnife.bind(this, view);
        // Without arguments, or with isNextGame false, the layout's default text stays.
        if (getArguments() != null && getArguments().getBoolean("isNextGame"))
            tv_searchOpponent.setText(getString(R.string.randomGame_searchingNext));
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Searching starts each time the screen shows; the container leaves the queue when it pauses.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Resuming always sends an enter task, so coming back from a pause or from a closed game
        // puts the user in the queue again.
        enterGameQueue();
    }

    private void enterGameQueue() {
        // The stored user's profile is sent with the queue request.
        User me = sharedPreferencesHelper.getUserInfo().getUser();
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new EnterRandomGameQueueTask(uri, GAME_NAME, me.getProfile()));
        isInQueue = true;
    }

    /**
     * Leaves the queue if this user is in it.
     *
     * @param isClosing true when the user leaves the random games (back), false when the screen only pauses
     */
    public void leaveGameQueue(boolean isClosing) {
        // A second call, or a call after a match, sends nothing because isInQueue is already
        // false.
        if (isInQueue) {
            SocketManager.getInstance(getActivity()).executeSocketTask(uri, new LeaveRandomGameQueueTask(uri, GAME_NAME));
            isInQueue = false;
        }
        // The leave is tracked whenever the user closes the screen, even if no leave task was
        // sent.
        if (isClosing)
            trackEvent("click", "leaveRandomGame");
    }

    /**
     * The server matched this user (and so took them out of the queue): the game starts with the
     * opponent and me.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEnterRandomGame(EnterRandomGameEvent event) {
        // Matches that arrive while the screen is not resumed, or after leaving the queue, are
        // ignored.
        if (isInQueue && isResumed()) {
            isInQueue = false;
            // Kept so that displayGameClosed can tell whether a closing game is the one this user
            // was just matched into.
            matchedChatroomID = event.getGameProperties().getChatroomID();
            // The stored user becomes this side's GameOpponent, next to the opponent the event
            // carries.
            User me = sharedPreferencesHelper.getUserInfo().getUser();
            ((RandomGameContainer) getActivity()).setTicTacToeFragment(event.getGameProperties(), null,
                    event.getGameOpponent(), new GameOpponent(me.getUid(), me.getProfile()));
        }
    }

    /**
     * The game this user was just matched into closed before its screen showed: the user is told
     * and searching goes on. Closings of other games are not this screen's concern.
     */
    public void displayGameClosed(String chatroomID) {
        // A null room, or any room other than the matched one, is ignored. Clearing
        // matchedChatroomID means a repeated close for the same room does not queue the user
        // twice.
        if (isAdded() && chatroomID != null && chatroomID.equals(matchedChatroomID)) {
            matchedChatroomID = null;
            Toast.makeText(getActivity(), getString(R.string.randomGame_opponentLeft), Toast.LENGTH_LONG).show();
            // Searching goes on at once, without waiting for another onResume.
            enterGameQueue();
        }
    }
}

/*
 * Runs a friend's tic tac toe game in three steps. onCreateView binds the board,
 * initGameProperties loads the user, the contact, the scores and the room's stored state into
 * fields, and setStartingUI draws it all. After that, my taps go through onCellClick and the
 * friend's moves through makeRemoteMove. Both end in updateGame, which draws the board, settles a
 * finished round, updates the score and saves. The TicTacToeGame instance is shared, and playerMe
 * and playerOpponent are taken from its current state, so they must be read again whenever that
 * state is replaced. validateGame guards every handler against a failed setup.
 */
package com.selvevik.lite.app.main.games.ticTacToe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.BaseFragment;
import com.selvevik.lite.app.main.chat.busEvents.ContactProfileActionEvent;
import com.selvevik.lite.app.main.games.GameContainer;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.ContactProfile;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.rest.JSON.UserInfo;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.SendGameMessageTask;
import com.selvevik.lite.app.sockets.socketTasks.SendGameWonTask;
import com.selvevik.lite.app.tracking.SentryHelper;
import com.selvevik.lite.app.utils.GameHelper;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Tic tac toe with a friend, shown as a page of the chat. The room's game is stored per chatroom
 * (TicTacToeGameState), so it goes on where it was left. The play, the game over and the board
 * drawing live here; TicTacToeFragment_random overrides the hooks that differ for random games.
 */
public class TicTacToeFragment extends BaseFragment {

    //TAGS FOR ANALYTICS
    private static final String SCREEN_NAME = "/ticTacToeScreen", CATEGORY = "chatContainerActivity";

    /**
     * These strings are sent as the "cause" tag when setup fails, naming the first thing found
     * missing.
     */
    public static final String TAG_VALUE_BUNDLE_NULL = "bundle null";
    public static final String TAG_VALUE_GAME_PROP_NULL = "game properties null";
    public static final String TAG_VALUE_GAME_OPP_ME_NULL = "game opponent me null";
    public static final String TAG_VALUE_GAME_OPP_OPP_NULL = "game opponent opponent null";
    public static final String TAG_VALUE_USER_INFO_NULL = "user info null";
    public static final String TAG_VALUE_USER_NULL = "user null";
    public static final String TAG_VALUE_USER_PROFILE_NULL = "user profile null";
    public static final String TAG_VALUE_CONTACT_NULL = "contact null";

    @Bind(R.id.tv_ticTacToe_title)
    protected TextView tvTitle;
    @Bind(R.id.tv_ticTacToe_playerYou)
    protected TextView tvPlayerYou;
    @Bind(R.id.tv_ticTacToe_playerOpponent)
    protected TextView tvPlayerOpponent;
    @Bind(R.id.tv_ticTacToe_score)
    protected TextView tvScore;
    @Bind(R.id.tv_ticTacToe_turnInfo)
    protected TextView tvTurnInfo;
    @Bind(R.id.row_opponentInfo)
    protected View rowOpponentInfo;
    @Bind(R.id.tv_opponentInfo_nameAge)
    protected TextView tvOpponentInfoNameAge;
    @Bind(R.id.tv_opponentInfo_country)
    protected TextView tvOpponentInfoCountry;
    @Bind(R.id.row_controls)
    protected View rowControls;
    @Bind({R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3, R.id.cell_4, R.id.cell_5, R.id.cell_6, R.id.cell_7, R.id.cell_8})
    protected List<TextView> cells;

    protected UserInfo userInfo;
    protected GameProperties gameProperties;
    /**
     * myProfile is the same object as the one inside userInfo, so changing it changes what
     * storeUserInfo writes.
     */
    protected Profile myProfile, opponentProfile;
    /**
     * These belong to the game's current state and are replaced whenever a remote state is
     * applied.
     */
    protected TicTacToePlayer playerMe, playerOpponent;
    /**
     * The score shown as "mine : theirs", for example "2 : 1", and raised by updateGame when a
     * round ends.
     */
    protected int gamesWonMe, gamesWonOpponent;
    /**
     * Holds the one shared TicTacToeGame, whose state every draw and move reads.
     */
    protected TicTacToeGame game;
    /**
     * Set in onCreate and used as both the socket address and the task's target when moves are
     * sent.
     */
    protected String uri;

    /**
     * Set only when setup gets past the argument checks; it is compared with uids and used to find
     * the contact again.
     */
    private String contactID;

    /**
     * The friend's game in the given chatroom.
     */
    public static TicTacToeFragment newInstance(String chatroomID, String contactID) {
        // Both ids are needed; a missing contact later ends setup with the contact-null cause.
        TicTacToeFragment fragment = new TicTacToeFragment();
        Bundle args = new Bundle();
        args.putString("chatroomID", chatroomID);
        args.putString("contactID", contactID);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tracking is set here, not in onCreate, so a subclass can set its own values before
     * super.onCreate.
     */
    public TicTacToeFragment() {
        shouldTrack = true;
        screenName = SCREEN_NAME;
        category = CATEGORY;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The domain is read once and reused for every socket task this fragment sends.
        uri = appUtils.getDomain();
    }

    /**
     * The game is set up once the board is bound, so a move applied while setting up (a pending
     * game message) is drawn at once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.game_fragment_tic_tac_toe, container, false);
        ButterKnife.bind(this, view);
        // When setup fails, the board is left blank and exitGracefully has already left the page.
        if (initGameProperties())
            setStartingUI();
        return view;
    }

    /**
     * Loads me, the friend and the room's stored game; a room without one starts a new game that
     * the user with the lower uid opens, so both sides agree without asking each other.
     *
     * @return false when something the game needs is missing
     */
    protected boolean initGameProperties() {
        Bundle args = getArguments();
        userInfo = sharedPreferencesHelper.getUserInfo();
        // The checks run in order, so the first missing item decides the tag; with no arguments,
        // the user info is never checked.
        String tagValue = args == null ? TAG_VALUE_BUNDLE_NULL : userInfo == null ? TAG_VALUE_USER_INFO_NULL
                : userInfo.getUser() == null ? TAG_VALUE_USER_NULL : null;
        Contact contact = null;
        if (tagValue == null) {
            contactID = args.getString("contactID");
            // The contact is looked up through the stored account of the signed-in user, so a
            // contact saved under another account is not found.
            UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", userInfo.getUser().getUid());
            contact = userAccount == null ? null : userAccount.getContact(contactID);
            if (contact == null)
                tagValue = TAG_VALUE_CONTACT_NULL;
        }
        if (tagValue != null) {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", tagValue, true);
            exitGracefully();
            return false;
        }

        User userMe = userInfo.getUser();
        myProfile = userMe.getProfile();
        // An empty profile is attached to the user, so later win counts and storeUserInfo have an
        // object to work on.
        if (myProfile == null) {
            myProfile = new Profile();
            userMe.setProfile(myProfile);
        }
        // The contact's display name always replaces the one in its profile, and a contact without
        // a profile gets an empty one.
        opponentProfile = contact.convertToUser().getProfile();
        if (opponentProfile == null)
            opponentProfile = new Profile();
        opponentProfile.setDisplayName(contact.getDisplayName());

        String chatroomID = args.getString("chatroomID");
        // String.compareTo compares character by character, so with uids "abc" and "abd" the first
        // move goes to "abc", and "10" sorts before "9".
        String firstMoveUID = userMe.getUid().compareTo(contactID) < 0 ? userMe.getUid() : contactID;
        // The false marks this as a friend game, which decides whether wins reach the contact
        // profile and whether state is saved.
        gameProperties = new GameProperties(GameHelper.getGameID("tic tac toe"), chatroomID, false, firstMoveUID);

        ContactProfile contactProfile = contact.getContactProfile();
        if (contactProfile != null) {
            // My wins are the ones counted against him, and his wins are the ones counted with me.
            gamesWonMe = contactProfile.getGamesWonAgainstHim();
            gamesWonOpponent = contactProfile.getGamesWonWithMe();
        }

        // A room without a saved state gets a fresh one here, which is not saved until the first
        // move or new round calls storeGameState.
        TicTacToeGameState gameState = SimpleCrudHelper.getByColumn(TicTacToeGameState.class, "chatroomID", chatroomID);
        if (gameState == null) {
            boolean iStart = firstMoveUID.equals(userMe.getUid());
            gameState = new TicTacToeGameState();
            gameState.setChatroomID(chatroomID);
            gameState.setPlayerMe(new TicTacToePlayer(userMe.getUid(), userMe.getDisplayname(), chatroomID, iStart));
            gameState.setPlayerOpponent(new TicTacToePlayer(contactID, contact.getDisplayName(), chatroomID, !iStart));
            gameState.getPlayerMe().setMyTurn(iStart);
            gameState.getPlayerOpponent().setMyTurn(!iStart);
            gameState.getPlayerMe().setPhotoURL(myProfile.getProfilePicture());
            gameState.getPlayerOpponent().setPhotoURL(opponentProfile.getProfilePicture());
            // Nine zeros make an empty board; 0 is the free value that setUIFromGameState leaves
            // blank and tappable.
            gameState.setValues(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
            // -1 means no move has been made yet.
            gameState.setLastMoveIndex(-1);
            gameState.setTimeStamp(new Date());
        }
        // The shared game instance is reset to this room's state, replacing whatever game it held
        // before.
        game = TicTacToeGame.getInstance();
        game.setStartParameters(gameState);
        playerMe = gameState.getPlayerMe();
        playerOpponent = gameState.getPlayerOpponent();
        return true;
    }

    protected void setStartingUI() {
        tvPlayerYou.setText(getString(R.string.you));
        tvPlayerOpponent.setText(opponentProfile.getDisplayName());
        // The friend's profile is a page of the chat; these rows are for strangers.
        rowOpponentInfo.setVisibility(View.GONE);
        tvScore.setText(gamesWonMe + " : " + gamesWonOpponent);
        setUIFromGameState();
        // A saved round that already ended opens on its result, with the cells locked and the
        // controls shown.
        if (game.getCurrentGameState().isGameOver())
            showGameOver();
        else {
            tvTitle.setText(getString(R.string.ticTacToe_title));
            setTurnInfo(playerMe.isMyTurn());
        }
    }

    /**
     * Shows whose turn it is while the round runs.
     */
    protected void setTurnInfo(boolean isMyTurn) {
        tvTurnInfo.setVisibility(View.VISIBLE);
        // The opponent line fills the display name into the format string's placeholder.
        tvTurnInfo.setText(isMyTurn ? getString(R.string.ticTacToe_yourTurn)
                : String.format(getString(R.string.ticTacToe_opponentTurn), opponentProfile.getDisplayName()));
        // The controls stay hidden during a round; only the game-over path shows them.
        rowControls.setVisibility(View.GONE);
    }

    /**
     * Draws the marks of the current state; only free cells take taps.
     */
    protected void setUIFromGameState() {
        int[] values = game.getCurrentGameState().getValues();
        for (int i = 0; i < cells.size(); i++) {
            TextView cell = cells.get(i);
            // Any value other than the two marks is drawn as an empty cell.
            cell.setText(values[i] == TicTacToePlayer.MARK_CROSS ? getString(R.string.ticTacToe_cross)
                    : values[i] == TicTacToePlayer.MARK_CIRCLE ? getString(R.string.ticTacToe_circle) : "");
            // Only cells with value 0 are enabled, so a taken cell ignores taps before makeMove is
            // ever reached.
            cell.setEnabled(values[i] == 0);
        }
    }

    /**
     * Once a round is over the turn line says so and the controls (a new round, the profile) show.
     */
    protected void setGameOverTurnValues() {
        tvTurnInfo.setText(getString(R.string.ticTacToe_gameOver));
        rowControls.setVisibility(View.VISIBLE);
    }

    protected void setGameOverCells() {
        // Even free cells are disabled, so no move can follow a decided round.
        for (View cell : cells)
            cell.setEnabled(false);
    }

    /**
     * Sends the whole state after my move to the friend.
     */
    protected void emitGameMessage() {
        // Each message gets a random id and the local time as text, and carries the whole current
        // state rather than only the last move.
        TicTacToeGameMessage gameMessage = new TicTacToeGameMessage(UUID.randomUUID().toString(), gameProperties.getChatroomID(),
                "tic tac toe", false, new Date().toString(), game.getCurrentGameState());
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new SendGameMessageTask(uri, gameMessage));
    }

    protected void emitGameWon() {
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new SendGameWonTask(uri, gameProperties.getChatroomID()));
    }

    /**
     * GameEvents already stored the friend's win when the move arrived; the round's date is kept so
     * that the same move arriving again is not counted twice.
     */
    protected void incrementGameWonOpponent() {
        sharedPreferencesHelper.storeLastGameDateForChatroom(gameProperties.getChatroomID(), game.getCurrentGameState().getTimeStamp());
    }

    /**
     * Shows the error and goes back to the chat page.
     */
    protected void exitGracefully() {
        // Without an activity there is no context for the toast or the string, so nothing is
        // shown.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.ticTacToe_startError), Toast.LENGTH_LONG).show();
            // Posting the event asks the chat to go back to the contact page.
            EventBus.getDefault().post(new ContactProfileActionEvent(true));
        }
    }

    protected void trackGameMove() {
        trackEvent("gameMove", "ticTacToe");
    }

    protected void trackGameWon() {
        trackEvent("gameWon", "ticTacToe");
    }

    protected void trackGameDraw() {
        trackEvent("gameTie", "ticTacToe");
    }

    /**
     * True once the game was set up.
     */
    public boolean validateGame() {
        // False before setup or after a failed one; every click handler and remote move checks it
        // first.
        return game != null && game.getCurrentGameState() != null && gameProperties != null && playerMe != null
                && playerOpponent != null;
    }

    /**
     * My move: the cell is marked, the turn goes to the opponent and the state is sent to them.
     */
    @OnClick({R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3, R.id.cell_4, R.id.cell_5, R.id.cell_6, R.id.cell_7, R.id.cell_8})
    public void onCellClick(View cell) {
        // The tapped view's index in cells is its board index; when makeMove refuses the move,
        // nothing is tracked, drawn or sent.
        if (!validateGame() || !game.makeMove(cells.indexOf(cell)))
            return;
        trackGameMove();
        // updateGame runs before the send, so the state that goes out already carries the
        // game-over result and has been saved.
        boolean iWon = updateGame();
        emitGameMessage();
        // The win message follows the state message, and only the player who made the winning move
        // sends it.
        if (iWon)
            emitGameWon();
    }

    /**
     * Applies the opponent's state, seen from my side, if it belongs to this game. A state that is
     * not newer (a finished round arriving again, or fewer moves than shown) is dropped, so a
     * repeated message is not counted twice.
     */
    public void makeRemoteMove(TicTacToeGameMessage gameMessage) {
        // A message for another room, or one arriving before setup, is logged as a warning and
        // ignored.
        if (!validateGame() || !gameProperties.getChatroomID().equals(gameMessage.getChatroomID())) {
            SentryHelper.logWrongChatroom(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, true);
            return;
        }
        TicTacToeGameState current = game.getCurrentGameState(), state = gameMessage.getGameState();
        // Over a running round, a state with 4 moves against 3 shown is applied, while 3 against 3
        // is dropped. Over a finished round, only a state that is not over, such as a new round
        // from the friend, is applied.
        if (current.isGameOver() ? state.isGameOver() : state.getMoveCt() <= current.getMoveCt())
            return;
        game.setStartParameters(state);
        // The player objects come from the incoming state, so the old references would show stale
        // turns and wins.
        playerMe = game.getCurrentGameState().getPlayerMe();
        playerOpponent = game.getCurrentGameState().getPlayerOpponent();
        // The win flag is not used here, so a round decided by the friend's move never sends a win
        // from this side.
        updateGame();
    }

    /**
     * A new round once the last one is over.
     */
    @OnClick(R.id.rl_next_game)
    public void onNextGameClick() {
        if (validateGame() && game.getCurrentGameState().isGameOver()) {
            trackEvent("click", "newRound");
            // The new round is saved before it is drawn, so leaving the page at once still keeps
            // it.
            game.newRound();
            storeGameState();
            setUIFromGameState();
            tvTitle.setText(getString(R.string.ticTacToe_title));
            setTurnInfo(playerMe.isMyTurn());
        }
    }

    @OnClick(R.id.rl_view_profile)
    public void onOpenProfileClick() {
        // The opponent is handed over with the profile built at setup, which carries the contact's
        // display name.
        if (getActivity() instanceof GameContainer)
            ((GameContainer) getActivity()).setProfileFragment(new GameOpponent(playerOpponent.getUid(), opponentProfile),
                    Contact.ContactRelation.FRIENDS);
    }

    /**
     * Draws the current state and decides with GameHelper whether the round is over: a win is
     * counted for me, a loss for the opponent, a full board is a draw.
     *
     * @return true when this state is my win
     */
    private boolean updateGame() {
        // The board is drawn before the round is judged, so the final move shows even when the
        // round ends.
        setUIFromGameState();
        GameOverOutput output = GameHelper.checkTicTacToeGameOver(game.getCurrentGameState());
        boolean iWon = false;
        if (!output.isGameOver())
            setTurnInfo(playerMe.isMyTurn());
        else {
            // The output is handed to the game before the players' last-round flags are read
            // below.
            game.setGameOver(output);
            if (playerMe.getWonLastRound()) {
                iWon = true;
                gamesWonMe++;
                countGameWon();
                trackGameWon();
            } else if (playerOpponent.getWonLastRound()) {
                gamesWonOpponent++;
                incrementGameWonOpponent();
            } else
                trackGameDraw();
            tvScore.setText(gamesWonMe + " : " + gamesWonOpponent);
            showGameOver();
        }
        // The state is saved after every move, not only at the end of a round, so an unfinished
        // game resumes later.
        storeGameState();
        return iWon;
    }

    /**
     * My win goes into my stored profile; with a friend also into their contact profile, read
     * fresh because GameEvents may have changed it, and the round's date is kept as for a loss.
     */
    private void countGameWon() {
        // The count is raised on the profile held inside userInfo, so storing userInfo right after
        // keeps it.
        myProfile.incrementGamesWon();
        sharedPreferencesHelper.storeUserInfo(userInfo);
        // In a random game only my own profile counts the win.
        if (!gameProperties.getIsRandom()) {
            UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", userInfo.getUser().getUid());
            Contact contact = userAccount.getContact(contactID);
            ContactProfile contactProfile = contact == null ? null : contact.getContactProfile();
            if (contactProfile != null) {
                // The contact is loaded again instead of using the one from setup, then updated in
                // storage.
                contactProfile.incrementeGamesWonGainstHim();
                contactProfile.update();
            }
            sharedPreferencesHelper.storeLastGameDateForChatroom(gameProperties.getChatroomID(), game.getCurrentGameState().getTimeStamp());
        }
    }

    private void showGameOver() {
        // The winner flags decide the title; a round with no winner gets the game-over text in
        // capitals.
        if (playerMe.getWonLastRound())
            tvTitle.setText(getString(R.string.ticTacToe_youWon));
        else if (playerOpponent.getWonLastRound())
            tvTitle.setText(String.format(getString(R.string.ticTacToe_opponentWon), opponentProfile.getDisplayName()));
        else
            tvTitle.setText(getString(R.string.ticTacToe_gameOver).toUpperCase());
        setGameOverTurnValues();
        setGameOverCells();
    }

    /**
     * Only a friend's game is kept; a random game lives as long as its screen.
     */
    private void storeGameState() {
        // Saving writes the current state of the shared game, which is the state of this room.
        if (!gameProperties.getIsRandom())
            game.getCurrentGameState().save();
    }
}

package com.selvevik.lite.app.main.randomGame;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.joshdholtz.sentry.Sentry;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.main.games.GameContainer;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeFragment;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGame;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToePlayer;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.Games;
import com.selvevik.lite.app.rest.JSON.Profile;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.SendGameMessageTask;
import com.selvevik.lite.app.sockets.socketTasks.SendGameWonTask;
import com.selvevik.lite.app.tracking.SentryHelper;

import java.util.Date;
import java.util.UUID;

import org.parceler.Parcels;

/**
 * The TicTacToe Fragment for the random matched games.
 * This Fragment overwrites certain aspects of the inherited one to
 * display the opponent's info, etc.
 * It also provides a path to view the opponent's Profile.
 * It can also create a new Game.
 *
 */

public class TicTacToeFragment_random extends TicTacToeFragment
{
    //TAGS FOR ANALYTICS
    private static final String SCREEN_NAME = "/randomGameTicTacToeScreen", CATEGORY = "gameContainerActivity";

    private GameOpponent me, opponent;
    private Contact opponentAsContact;
    private Contact.ContactRelation contactRelation;
    private TicTacToeGameState cachedGameState;
    private Bundle startingArguments;
    private AlertDialog gameClosedDialog;

    /**
     * Fills the Bundle with the parameters needed to start the game
     */
    private static void setBundleArguments(Bundle args, GameProperties gameProperties, TicTacToeGameMessage gameMessage,
            GameOpponent opponent, GameOpponent me, TicTacToeGameState cachedGameState)
    {
        // Game message and cached state are optional and only stored when non-null.
        // initGameProperties detects them with containsKey. The other three keys are required by
        // checkInitialParameters.
        if (gameMessage != null)
            args.putSerializable("game message", gameMessage);
        if (cachedGameState != null)
            args.putSerializable("cached game state", cachedGameState);
        args.putParcelable("game properties", Parcels.wrap(gameProperties));
        args.putParcelable("game opponent me", Parcels.wrap(me));
        args.putParcelable("game opponent opponent", Parcels.wrap(opponent));
    }

    /**
     * Creates a new instance of this Fragment with its starting arguments
     */
    public static TicTacToeFragment_random newInstance(GameProperties gameProperties, TicTacToeGameMessage gameMessage,
            GameOpponent opponent, GameOpponent me, TicTacToeGameState cachedGameState)
    {
        TicTacToeFragment_random fragment = new TicTacToeFragment_random();
        Bundle args = new Bundle();
        setBundleArguments(args, gameProperties, gameMessage, opponent, me, cachedGameState);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This Method checks to validate that all the necessary data is available
     * @param bundle The fragment's Bundle of parameters
     * @return True if all the parameters needed are available and are not null
     */
    private boolean checkInitialParameters(Bundle bundle)
    {
        if (bundle == null)
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_BUNDLE_NULL, true);
            return false;
        }
        else if (!bundle.containsKey("game properties"))
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_GAME_PROP_NULL, true);
            exitGracefully();
            return false;
        }
        else if (!bundle.containsKey("game opponent me"))
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_GAME_OPP_ME_NULL, true);
            exitGracefully();
            return false;
        }
        else if (!bundle.containsKey("game opponent opponent"))
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_GAME_OPP_OPP_NULL, true);
            exitGracefully();
            return false;
        }
        return true;
    }

    /**
     * Callback method where the Fragment is instantiated
     *
     * @param savedInstanceState the saved variables in case it is being restored from a previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // These fields are assigned before super.onCreate runs, so they are already set when the
        // base onCreate executes; keep this order. contactRelation stays UNKNOWN unless the
        // contact lookup in initGameProperties succeeds.
        startingArguments = getArguments();
        contactRelation = Contact.ContactRelation.UNKNOWN;
        shouldTrack = true;
        screenName = SCREEN_NAME;
        category = CATEGORY;
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback method called when the view of the fragment is being paused
     */
    @Override
    public void onPause()
    {
        // The dialog is dismissed on pause so it is not left showing after the fragment's window
        // goes away. This is the only reason the reference is kept.
        if (gameClosedDialog != null)
            gameClosedDialog.dismiss();
        super.onPause();
    }

    /**
     * Method used to set up the game's initial state when starting the Activity
     *
     * @return boolean returns true if all the parameters needed to set up the game are available
     *
     */
    @Override
    protected boolean initGameProperties()
    {
        // If we can't validate the initial parameters, we've already exited gracefully in here
        if (!checkInitialParameters(startingArguments))
        {
            // This runs for every false result, including the null-bundle case where
            // checkInitialParameters only logged. For the other cases exitGracefully has already
            // been called once inside the check.
            exitGracefully();
            return false;
        }

        // Null checks done in the method take care of the exiting gracefully responsibility.
        userInfo = sharedPreferencesHelper.getUserInfo();
        if (userInfo == null)
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_USER_INFO_NULL, true);
            exitGracefully();
            return false;
        }

        // User
        User userMe = userInfo.getUser();
        if (userMe == null)
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_USER_NULL, true);
            exitGracefully();
            return false;
        }

        gameProperties = Parcels.unwrap(startingArguments.getParcelable("game properties"));
        // Check if my moves are first
        boolean iStart = gameProperties.getFirstMoveUID().equals(userMe.getUid());

        // Me
        me = Parcels.unwrap(startingArguments.getParcelable("game opponent me"));
        myProfile = userMe.getProfile();

        if (myProfile == null)
        {
            SentryHelper.logEvent(getClass().getName(), Sentry.SentryEventBuilder.SentryEventLevel.ERROR,
                    null, "cause", TAG_VALUE_USER_PROFILE_NULL, true);
            exitGracefully();
            return false;
        }

        else if(myProfile.getGames() == null)
        {
            myProfile.setGames(new Games());
            myProfile.getGames().setWon(0);
        }
        playerMe = new TicTacToePlayer(userMe.getUid(), userMe.getDisplayname(), gameProperties.getChatroomID(), iStart);
        playerMe.setPhotoURL(myProfile.getProfilePicture());

        // Opponent
        opponent = Parcels.unwrap(startingArguments.getParcelable("game opponent opponent"));
        opponentProfile = opponent.getProfile();
        // When the opponent has no profile, a placeholder named "UNKNOWN" with zero games won is
        // used, so later code can read the name and win count without null checks.
        if (opponentProfile == null)
        {
            opponentProfile = new Profile();
            opponentProfile.setDisplayName("UNKNOWN");
        }
        if(opponentProfile.getGames() == null)
        {
            opponentProfile.setGames(new Games());
            opponentProfile.getGames().setWon(0);
        }
        playerOpponent = new TicTacToePlayer(opponent.getUid(), opponentProfile.getDisplayName(),
                gameProperties.getChatroomID(), gameProperties.getFirstMoveUID().equals(opponent.getUid()));
        playerOpponent.setPhotoURL(opponentProfile.getProfilePicture());
        // If the account lookup throws, including when no UserAccount row matches the uid,
        // exitGracefully runs and setup stops, as for a missing profile.
        try
        {
            UserAccount userAccount = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", userMe.getUid());
            opponentAsContact = userAccount.getContact(playerOpponent.getUid());
            if (opponentAsContact != null)
                contactRelation = opponentAsContact.getRelationValue();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            exitGracefully();
            return false;
        }

        playerMe.setMyTurn(iStart);
        playerOpponent.setMyTurn(!iStart);
        gamesWonMe = myProfile.getGames().getWon();
        gamesWonOpponent = opponentProfile.getGames().getWon();

        // Game state
        TicTacToeGameState initialState = new TicTacToeGameState();
        initialState.setChatroomID(gameProperties.getChatroomID());
        initialState.setPlayerMe(playerMe);
        initialState.setPlayerOpponent(playerOpponent);
        // The board has nine cells, all starting at 0. A lastMoveIndex of -1 marks that no move
        // has been made yet.
        initialState.setValues(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 });
        initialState.setLastMoveIndex(-1);

        // Game controller
        game = TicTacToeGame.getInstance();
        // The empty board is installed first. A cached state, if present, then replaces it, and a
        // pending game message is applied last, on top of whichever state is active.
        game.setStartParameters(initialState);
        trackEvent("gameStarted", "randomGameTicTacToe");

        if (startingArguments.containsKey("cached game state"))
        {
            cachedGameState = (TicTacToeGameState) startingArguments.getSerializable("cached game state");
            game.setStartParameters(cachedGameState);
            // If the cached round was won by the opponent, one is added to the shown opponent
            // score. For example, a profile count of 3 displays as 4. The count for me is not
            // adjusted here.
            if (cachedGameState.getPlayerOpponent().getWonLastRound())
                gamesWonOpponent++;
        }
        if (startingArguments.containsKey("game message"))
        {
            TicTacToeGameMessage initGameMessage = (TicTacToeGameMessage) getArguments().getSerializable("game message");
            makeRemoteMove(initGameMessage);
        }
        return true;
    }


    /**
     * Method used to set up the views in the Activity
     */
    @Override
    protected void setStartingUI()
    {
        tvPlayerOpponent.setText(opponentProfile.getDisplayName());
        tvPlayerYou.setText(getString(R.string.you));

        // OPPONENT PROFILE INFO
        int age = 0 ;
        // Age is shown as 0 when the profile has none.
        if (opponentProfile.getAge() != null)
            age = opponentProfile.getAge().getValue();
        tvOpponentInfoNameAge.setText(Html.fromHtml(
                String.format(getText(R.string.ticTacToe_opponentNameAge).toString(), opponentProfile.getDisplayName(), String.valueOf(age))));

        String country = opponentProfile.getLocation();
        // INVISIBLE, not GONE, keeps the country row's space in the layout.
        if (country == null || country.isEmpty())
            tvOpponentInfoCountry.setVisibility(View.INVISIBLE);
        else
            tvOpponentInfoCountry.setText(country.toUpperCase());

        // OPPONENT RANDOM GAME INFO
        tvScore.setText(gamesWonMe + " : " + gamesWonOpponent);

        // A cached state means a finished round is being shown again. The cells are locked, the
        // controls are shown, and the title reflects who won; when neither player won, the
        // game-over title is used.
        if (cachedGameState == null)
        {
            tvTitle.setText(getString(R.string.ticTacToe_title));
            setTurnInfo(playerMe.isMyTurn());
        }
        else
        {
            setUIFromGameState();
            setGameOverTurnValues();
            setGameOverCells();
            // Validate who won the last round and set the Title accordingly
            if (game.getCurrentGameState().getPlayerMe().getWonLastRound())
                tvTitle.setText(getString(R.string.ticTacToe_youWon));
            else if (game.getCurrentGameState().getPlayerOpponent().getWonLastRound())
                tvTitle.setText(String.format(getString(R.string.ticTacToe_opponentWon),
                        opponentProfile.getDisplayName()));
            else
                tvTitle.setText(getString(R.string.ticTacToe_gameOver).toUpperCase());
        }
    }

    /**
     * Method used to hide the turn info and show the game controls once the game is over.
     */
    @Override
    protected void setGameOverTurnValues()
    {
        tvTurnInfo.setVisibility(View.GONE);
        rowControls.setVisibility(View.VISIBLE);
    }

    /**
     *  Display the result of previous rounds.
     *  In this case we are going to disable all cells.
     */
    @Override
    protected void setGameOverCells()
    {
        for (View cell : cells)
            cell.setEnabled(false);
    }

    /**
     * Method used to send the message to the server with the current state of the game.
     */
    @Override
    protected void emitGameMessage()
    {
        // Each message gets a fresh random UUID and carries the whole current game state, not just
        // the last move.
        TicTacToeGameMessage gameMessage = new TicTacToeGameMessage(UUID.randomUUID().toString(), gameProperties.getChatroomID(),
                "tic tac toe", true, new Date().toString(), game.getCurrentGameState());
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new SendGameMessageTask(uri, gameMessage));
    }

    /**
     * Method used to tell the server that the game has been won by this user
     */
    @Override
    protected void emitGameWon()
    {
        SocketManager.getInstance(getActivity()).executeSocketTask(uri, new SendGameWonTask(uri, gameProperties.getChatroomID()));
    }

    /**
     * Adds 1 to the general number of games won stored in the opponent's contact profile
     * and saves it.
     */
    @Override
    protected void incrementGameWonOpponent()
    {
        // The opponent's general win count is only stored when the opponent is a saved contact.
        // Otherwise this does nothing.
        if (opponentAsContact != null)
        {
            opponentAsContact.getContactProfile().incrementeGamesWonGeneral();
            opponentAsContact.getContactProfile().update();
        }
    }

    /**
     * Method called if there is any unexpected error on the initial parameters. It shows an error
     * message and goes back to the home screen.
     */
    @Override
    protected void exitGracefully()
    {
        // Without an attached activity nothing happens: no toast and no navigation.
        if (getActivity() != null)
        {
            Intent exitIntent = new Intent(getActivity(), HomeContainer.class);
            // CLEAR_TOP returns to an existing HomeContainer and removes the activities above it
            // in the stack.
            exitIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Toast.makeText(getActivity(), getString(R.string.ticTacToe_startError), Toast.LENGTH_LONG).show();
            startActivity(exitIntent);
        }
    }


    /**
     * Analytic Tracking method for GameMove event
     * */
    @Override
    protected void trackGameMove()
    {
        // No need to track game moves for Random Games
    }


    /**
     * Analytic Tracking method for GameWon event
     * */
    @Override
    protected void trackGameWon()
    {
        trackEvent("gameWon", "randomGameTicTacToe");
    }

    /**
     * Analytic Tracking method for GameDraw event
     * */
    @Override
    protected void trackGameDraw()
    {
        trackEvent("gameTie", "randomGameTicTacToe");
    }


    /**
     * Click listener bound with Butterknife that starts the next random game
     */
    @OnClick(R.id.rl_next_game)
    public void onNextGameClick()
    {
        // Failures are only printed, including a null activity or one that is not a GameContainer,
        // so a click never crashes the screen.
        try
        {
            trackEvent("click", "nextGame");
            ((GameContainer) getActivity()).playNextRandomGame();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Click listener bound with Butterknife that opens the opponent's profile
     */
    @OnClick(R.id.rl_view_profile)
    public void onOpenProfileClick()
    {
        try
        {
            trackEvent("click", "viewProfileButton");
            ((GameContainer) getActivity()).setProfileFragment(opponent, contactRelation);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Method called when the validation of server data tells this user that the game has been closed
     * It displays a dialog to tell the user that the game has been closed; OK starts the next
     * random game and Cancel goes back.
     *
     * @param chatroomID The chatroom ID that the disband message is showing game closed for
     */
    public void displayGameClosed(final String chatroomID)
    {
        if (isAdded() && getActivity() != null)
        {
            // The dialog only appears for the chatroom currently shown and only while that round
            // is still running. A close message for another chatroom, or for a finished round, is
            // ignored.
            if (validateGame() && gameProperties.getChatroomID().equals(chatroomID) && !game.getCurrentGameState().isGameOver())
            {
                // The dialog is built on the UI thread because this method may be called from
                // elsewhere. trackEvent below runs right after the post, before the dialog is
                // shown.
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        gameClosedDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.randomGame_gameClosedTitle)
                                .setMessage(String.format(
                                        getString(R.string.randomGame_gameClosedMessage), opponentProfile.getDisplayName()))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (getActivity() != null) {
                                            ((GameContainer) getActivity()).playNextRandomGame();
                                        }
                                        else {
                                            SentryHelper.logActivityNull(getClass().getName(),
                                                    Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, true);
                                            exitGracefully();
                                        }
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (getActivity() != null)
                                            getActivity().onBackPressed();
                                    }
                                })
                                .setCancelable(false)
                                .create();
                        gameClosedDialog.setCanceledOnTouchOutside(false);
                        gameClosedDialog.show();
                    }
                });
                trackEvent("gameDisbanded", "randomGameTicTacToe");
            }
        }
        else
        {
            // This is reached when the fragment is not added, even if an activity is still
            // attached. exitGracefully does nothing if getActivity() is null.
            SentryHelper.logActivityNull(getClass().getName(),
                    Sentry.SentryEventBuilder.SentryEventLevel.WARNING, null, true);
            exitGracefully();
        }

    }

    /**
     * ========================================
     * Getters to be used by the Container
     * ========================================
     */

    public TicTacToeGameState getGameState()
    {
        return game.getCurrentGameState();
    }

    public boolean getIsGameOver()
    {
        return game.getCurrentGameState().isGameOver();
    }

    public String getChatroomID()
    {
        // This reads the chatroom from the active game state, which may come from the cached state
        // rather than from gameProperties.
        return game.getCurrentGameState().getChatroomID();
    }

    public String getOpponentID()
    {
        return playerOpponent.getUid();
    }

}

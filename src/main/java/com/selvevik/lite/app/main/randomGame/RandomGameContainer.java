/*
 * Runs a random-opponent tic tac toe session in one activity whose single container is swapped
 * among search, game, profile and gallery fragments, each found again by a fixed tag.
 * setTicTacToeFragment caches the game properties and both players, and setProfileFragment
 * snapshots the board into cachedGameState so navigateToGame can rebuild the game when the profile
 * closes. Back presses and pauses go through exitInGame first, which leaves a live game over the
 * socket and returns to searching. Event-bus subscribers on the main thread route game moves,
 * closures, contact changes and gallery requests to whichever fragment is visible.
 */
package com.selvevik.lite.app.main.randomGame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvevik.lite.app.Messenger;
import com.selvevik.lite.app.OpenSwipeGalleryEvent;
import com.selvevik.lite.app.R;
import com.selvevik.lite.app.SwipeImageContainerFragment;
import com.selvevik.lite.app.main.ProfileFragment;
import com.selvevik.lite.app.main.SocketActivity;
import com.selvevik.lite.app.main.chat.ChatProfileFragment;
import com.selvevik.lite.app.main.chat.busEvents.ContactProfileActionEvent;
import com.selvevik.lite.app.main.games.GameContainer;
import com.selvevik.lite.app.main.games.GameMessage;
import com.selvevik.lite.app.main.games.GameOpponent;
import com.selvevik.lite.app.main.games.GameProperties;
import com.selvevik.lite.app.main.games.busEvents.GameMessageEvent;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeFragment;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToeGameMessage;
import com.selvevik.lite.app.main.home.HomeContainer;
import com.selvevik.lite.app.main.home.busEvents.ContactEvent;
import com.selvevik.lite.app.main.nonFragmentProfile.AcceptContactProfileFragment;
import com.selvevik.lite.app.main.nonFragmentProfile.busEvents.AcceptContactEvent;
import com.selvevik.lite.app.main.randomGame.BusEvents.RandomGameClosedEvent;
import com.selvevik.lite.app.main.search.SearchProfileFragment;
import com.selvevik.lite.app.main.search.busEvents.AddContactEvent;
import com.selvevik.lite.app.persistance.SimpleCrudHelper;
import com.selvevik.lite.app.persistance.entities.Contact;
import com.selvevik.lite.app.persistance.entities.TicTacToeGameState;
import com.selvevik.lite.app.persistance.entities.UserAccount;
import com.selvevik.lite.app.rest.JSON.User;
import com.selvevik.lite.app.sockets.SocketManager;
import com.selvevik.lite.app.sockets.socketTasks.LeaveRandomGameQueueTask;
import com.selvevik.lite.app.sockets.socketTasks.SendFriendRequestTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RandomGameContainer extends SocketActivity implements GameContainer {
    @Bind(R.id.toolbar)
    protected Toolbar toolbar;
    @Bind(R.id.randomGame_container)
    protected FrameLayout container;

    /**
     * Last random game message received; it is cleared once a visible tic tac toe fragment has
     * taken it, otherwise it stays here.
     */
    private GameMessage gameMessage;
    /**
     * Opponent shown on the profile screens; created empty in onCreate and filled from the
     * GameOpponent in setProfileFragment, so it is non-null after onCreate.
     */
    private User userCache;
    /**
     * Created in onCreate on the main thread, so the delayed runnable posted by handleGameClosed
     * also runs on the main thread.
     */
    private Handler handler;
    /**
     * Server domain from appUtils, used as the socket target for the leave and friend-request
     * tasks.
     */
    private String uri;
    /**
     * Only ever set to true in this class: by addContact, by acceptContact, or when the opened
     * profile is a friend's; read through getIsFriendCache.
     */
    private boolean isFriendCache;
    private Contact.ContactRelation contactRelation;
    /**
     * Opponent of the current game, set by setTicTacToeFragment and cleared by exitInGame;
     * openSpecificUserProfileUI, the gallery back path and handleProfileNavigation call getUid on
     * it without a null check.
     */
    private GameOpponent cachedOpponent;
    /**
     * Local player for the current game, passed again into the rebuilt fragment by navigateToGame.
     */
    private GameOpponent cachedMe;
    /**
     * Properties of the current game from setTicTacToeFragment, reused when navigateToGame
     * recreates the fragment.
     */
    private GameProperties cachedGameProperties;
    /**
     * Board snapshot taken in setProfileFragment and handed to navigateToGame so play resumes
     * where it stood; null before any profile visit and after exitInGame.
     */
    private TicTacToeGameState cachedGameState;

    /**
     * Assigns the activityName field inherited from SocketActivity.
     */
    @Override
    public void setActivityName() {
        activityName = "RANDOM_GAME_CONTAINER";
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.random_game_activity_container);
        // Must follow setContentView, since the views are looked up in the inflated layout, and
        // must precede the toolbar calls below, which would otherwise hit null fields.
        ButterKnife.bind(this);
        // Portrait is locked here; only openGallery unlocks it, and back from the gallery locks it
        // again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        uri = appUtils.getDomain();
        userCache = new User();
        handler = new Handler();

        //set the toolbar
        toolbar.setNavigationIcon(R.drawable.ic_profile_arrow);
        // The toolbar arrow goes through onBackPressed, so it gets the same exit-game and
        // fragment-return handling as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle(getString(R.string.randomGame_toolBarTitle));

        //set default fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every screen change replaces this one container without adding to the back stack, so the
        // tag of the fragment it holds is what the other methods test to know which screen is
        // showing.
        ft.replace(R.id.randomGame_container, new SearchOpponentFragment(), "search_opponent_fragment");
        ft.commit();
    }

    /**
     * Pausing during a live game leaves it and returns to search; a game already over or no longer
     * valid is left alone, and a visible search fragment leaves the queue.
     */
    @Override
    public void onPause() {
        //leave the game if it exists
        exitInGame(true);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // exitInGame returns true only after leaving a live game and showing the search fragment,
        // which consumes the back press; otherwise back walks from profile to game, from gallery
        // to profile, or else closes the activity.
        if(!exitInGame(false)) {
            //if this is a profile, go back to the game
            ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile_fragment");
            if(profileFragment != null && profileFragment.isVisible()) {
                navigateToGame();
            }
            else {
                //if this is gallery container, go back to the profile fragment
                SwipeImageContainerFragment swipeGalleryFragment = (SwipeImageContainerFragment) getSupportFragmentManager().findFragmentByTag("swipe_gallery_fragment");
                if(swipeGalleryFragment != null && swipeGalleryFragment.isVisible()) {
                    // Leaving the gallery restores the portrait lock that openGallery lifted.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The account is read from storage each time, so the profile chosen reflects
                    // the relation saved now; the three cases match openSpecificUserProfileUI but
                    // leave isFriendCache untouched.
                    UserAccount account = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
                    Contact currentContact = account.getContact(cachedOpponent.getUid());
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    if(currentContact != null && currentContact.getRelationValue() == Contact.ContactRelation.FRIENDS) {
                        ft.replace(R.id.randomGame_container, ChatProfileFragment.newInstance(userCache), "profile_fragment");
                    }
                    else if(currentContact != null && currentContact.getRelationValue() == Contact.ContactRelation.REQUESTED) {
                        ft.replace(R.id.randomGame_container, AcceptContactProfileFragment.newInstance(userCache), "profile_fragment");
                    }
                    else {
                        ft.replace(R.id.randomGame_container, SearchProfileFragment.newInstance(userCache, true), "profile_fragment");
                    }
                    ft.commit();
                }
                //otherwise leave the queue if searching and close the activity
                else {
                    SearchOpponentFragment searchOpponentFragment = (SearchOpponentFragment) getSupportFragmentManager().findFragmentByTag("search_opponent_fragment");
                    // Leaves the queue with true before the default back handling closes the
                    // activity.
                    if(searchOpponentFragment != null && searchOpponentFragment.isVisible()) {
                        searchOpponentFragment.leaveGameQueue(true);
                    }
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameMessage(GameMessageEvent event) {
        // Only messages flagged random are handled; all others are ignored by this activity.
        if(event.getGameMessage().isRandom()) {
            gameMessage = event.getGameMessage();
            switch (gameMessage.getGameType()) {
                // Game types other than this string leave the message stored in gameMessage.
                case "tic tac toe":
                    //if tic tac toe is our game
                    TicTacToeFragment ticTacToeFragment = (TicTacToeFragment_random) getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
                    // A move is delivered only to a visible game fragment; if none is visible the
                    // message stays in gameMessage.
                    if (ticTacToeFragment != null && ticTacToeFragment.isVisible()) {
                        ticTacToeFragment.makeRemoteMove((TicTacToeGameMessage)gameMessage);
                        gameMessage = null;
                    }

                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addContact(AddContactEvent event) {
        // Marks the opponent a friend locally, sends the request, then goes back; with the profile
        // fragment showing, onBackPressed returns to the game.
        isFriendCache = true;
        contactRelation = Contact.ContactRelation.FRIENDS;
        SocketManager.getInstance(getApplicationContext()).executeSocketTask(uri, new SendFriendRequestTask((Messenger)getApplicationContext(),
                uri, event.getUser()));
        onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptContact(AcceptContactEvent event) {
        // Updates only the local friend flags; nothing is sent over the socket here.
        isFriendCache = true;
        contactRelation = Contact.ContactRelation.FRIENDS;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProfileNavigation(ContactProfileActionEvent event) {
        Intent i = new Intent(this, HomeContainer.class);
        // CLEAR_TOP with NEW_TASK brings an existing HomeContainer forward and removes activities
        // above it, and finish then closes this one, ending the random session.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Passes the cached opponent's uid under a key chosen by isNavigateToChat, so
        // cachedOpponent must be set when this event arrives.
        if(event.isNavigateToChat()) {
            i.putExtra("navigate to chat", cachedOpponent.getUid());
        }
        else {
            i.putExtra("navigate to game", cachedOpponent.getUid());
        }
        startActivity(i);
        this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openGallery(OpenSwipeGalleryEvent event) {
        // Lets the gallery rotate with the device; onBackPressed restores portrait when the
        // gallery is left.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.randomGame_container, SwipeImageContainerFragment.newInstance(event.getPaths(), event.getPosition()), "swipe_gallery_fragment");
        ft.commit();

        // The toolbar slides up by its own height over 120 ms and becomes GONE when the slide
        // ends; if it is already hidden, as after setProfileFragment, nothing is animated.
        if(toolbar.getVisibility() == View.VISIBLE) {
            toolbar.animate().translationY(-toolbar.getHeight())
                    .setInterpolator(new LinearInterpolator())
                    .setDuration(120)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGameClosed(final RandomGameClosedEvent event) {
        final SearchOpponentFragment searchOpponentFragment = (SearchOpponentFragment) getSupportFragmentManager().findFragmentByTag("search_opponent_fragment");
        // With the search fragment showing, the notice waits 1000 ms and then checks again,
        // because by then the container may hold the game fragment instead; whichever fragment
        // gets it must still be visible.
        if(searchOpponentFragment != null && searchOpponentFragment.isVisible()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(searchOpponentFragment.isVisible()) {
                        searchOpponentFragment.displayGameClosed(event.getChatroomID());
                    }
                    else {
                        TicTacToeFragment_random ticTacToeFragment = (TicTacToeFragment_random) getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
                        if (ticTacToeFragment != null && ticTacToeFragment.isVisible()) {
                            ticTacToeFragment.displayGameClosed(event.getChatroomID());
                        }
                    }
                }
            }, 1000);
        }
        else {
            // Without a visible search fragment the closure goes straight to a visible game
            // fragment, or is dropped if neither is showing.
            TicTacToeFragment_random ticTacToeFragment = (TicTacToeFragment_random) getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
            if (ticTacToeFragment != null && ticTacToeFragment.isVisible()) {
                ticTacToeFragment.displayGameClosed(event.getChatroomID());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleContactEvent(ContactEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("profile_fragment");
        // Reacts only to a batch of exactly one contact whose ID matches the profiled opponent and
        // whose relation is REQUESTED, for example ignoring a two-contact batch; the profile is
        // then chosen again from the stored relation.
        if(fragment != null && userCache != null && event.getContacts().size() == 1) {
            if(event.getContacts().get(0).getContact().getCid().equals(userCache.getUid()) &&
                    event.getContacts().get(0).getContact().getRelation() == Contact.ContactRelation.REQUESTED.getId()) {
                openSpecificUserProfileUI();
            }
        }
    }

    /**
     * Snapshots the board into cachedGameState, hides the toolbar, copies the opponent's uid,
     * display name and profile into userCache, then opens the matching profile. getGameState is
     * called on the tagged game fragment without a null check, so that fragment must be attached
     * when this runs.
     */
    @Override
    public void setProfileFragment(GameOpponent opponent, Contact.ContactRelation contactRelation) {
        //cache the game just in case someone backs out of the searchProfileFragment
        cachedGameState = ((TicTacToeFragment_random)getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment")).getGameState();

        //hide action bar when switching to the profile
        toolbar.animate().translationY(-toolbar.getHeight())
                .setInterpolator(new LinearInterpolator())
                .setDuration(120)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolbar.setVisibility(View.GONE);
                    }
                });
        userCache.setUid(opponent.getUid());
        userCache.setDisplayname(opponent.getProfile().getDisplayName());
        userCache.setProfile(opponent.getProfile());

        openSpecificUserProfileUI();
    }

    /**
     * Picks the profile fragment from the stored relation to cachedOpponent: FRIENDS gives
     * ChatProfileFragment and sets isFriendCache, REQUESTED gives AcceptContactProfileFragment,
     * and no contact or any other relation gives SearchProfileFragment. All three use the tag
     * profile_fragment, which onBackPressed and handleContactEvent look for.
     */
    private void openSpecificUserProfileUI() {
        //determine the type of profile fragment to show
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        UserAccount account = SimpleCrudHelper.getByColumn(UserAccount.class, "uid", sharedPreferencesHelper.getUserID());
        Contact currentContact = account.getContact(cachedOpponent.getUid());
        if(currentContact != null && currentContact.getRelationValue() == Contact.ContactRelation.FRIENDS) {
            isFriendCache = true;
            ft.replace(R.id.randomGame_container, ChatProfileFragment.newInstance(userCache), "profile_fragment");
        }
        else if(currentContact != null && currentContact.getRelationValue() == Contact.ContactRelation.REQUESTED) {
            ft.replace(R.id.randomGame_container, AcceptContactProfileFragment.newInstance(userCache), "profile_fragment");
        }
        else {
            ft.replace(R.id.randomGame_container, SearchProfileFragment.newInstance(userCache, true), "profile_fragment");
        }
        ft.commit();
    }

    @Override
    public void playNextRandomGame() {
        // Starts a new search with newInstance(true), unlike the no-argument search fragment that
        // onCreate and exitInGame create; the cached game fields are not cleared here.
        SearchOpponentFragment searchOpponentFragment = SearchOpponentFragment.newInstance(true);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.replace(R.id.randomGame_container, searchOpponentFragment, "search_opponent_fragment");
        ft.commit();
    }

    public void setTicTacToeFragment(GameProperties gameProperties, TicTacToeGameMessage gameMessage, GameOpponent opponent, GameOpponent me) {
        //set the tic tac toe fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // A null game state starts a fresh board from the incoming message, while navigateToGame
        // passes cachedGameState and no message instead.
        ft.replace(R.id.randomGame_container, TicTacToeFragment_random.newInstance(gameProperties, gameMessage, opponent, me, null), "ticTacToe_fragment");
        // commitAllowingStateLoss lets the switch go through even after the activity state has
        // been saved, at the cost of losing the change if the activity is restored.
        ft.commitAllowingStateLoss();
        cachedGameProperties = gameProperties;
        cachedOpponent = opponent;
        cachedMe = me;
    }

    /**
     * Returns whether a live game was just left. Example: back pressed mid-game gives isPause
     * false, so the leave task runs, search replaces the game, the caches clear and the result is
     * true; a pause after the game ended takes the early return, gives false and sends nothing.
     */
    private boolean exitInGame(boolean isPause) {
        boolean shouldClose = false;
        TicTacToeFragment_random ticTacToeFragment = (TicTacToeFragment_random) getSupportFragmentManager().findFragmentByTag("ticTacToe_fragment");
        if(ticTacToeFragment != null && ticTacToeFragment.isVisible()) {
            if(isPause && (!ticTacToeFragment.validateGame() || ticTacToeFragment.getIsGameOver())) {
                return false; //don't close if pausing and the game is already closed or over
            }
            // Runs the leave task with the game type, and the chatroom ID and opponent ID read
            // from the game fragment.
            SocketManager.getInstance(getApplicationContext()).executeSocketTask(uri, new LeaveRandomGameQueueTask(uri, "tic tac toe", ticTacToeFragment.getChatroomID(), ticTacToeFragment.getOpponentID()));
            //go back to searching for an opponent
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            ft.replace(R.id.randomGame_container, new SearchOpponentFragment(), "search_opponent_fragment");
            ft.commit();
            // With the opponent cleared, the profile and navigation handlers need a new
            // setTicTacToeFragment call before they can run.
            cachedOpponent = null;
            cachedGameState = null;
            cachedGameProperties = null;
            shouldClose = true;
        } else {
            SearchOpponentFragment searchOpponentFragment = (SearchOpponentFragment) getSupportFragmentManager().findFragmentByTag("search_opponent_fragment");
            // Leaving the queue here does not count as consuming the back press, so false is still
            // returned.
            if(searchOpponentFragment != null && searchOpponentFragment.isVisible()) {
                //if I was in queue, leave
                searchOpponentFragment.leaveGameQueue(false);
            }
        }

        return shouldClose;
    }

    private void navigateToGame() {
        // Slides the toolbar back to its resting place over 120 ms; it becomes VISIBLE only when
        // the slide ends.
        toolbar.animate().translationY(0)
                .setInterpolator(new LinearInterpolator())
                .setDuration(120)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                });

        //set the tic tac toe fragment
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // Builds a new game fragment from the caches rather than reusing the old instance,
        // restoring the board saved by setProfileFragment.
        ft.replace(R.id.randomGame_container, TicTacToeFragment_random.newInstance(cachedGameProperties, null,
                cachedOpponent, cachedMe, cachedGameState), "ticTacToe_fragment");
        ft.commit();
    }

    //getters and setters
    public boolean getIsFriendCache() {
        // True once a friend action or a friend's profile has occurred in this activity; nothing
        // here sets it back to false.
        return isFriendCache;
    }
}

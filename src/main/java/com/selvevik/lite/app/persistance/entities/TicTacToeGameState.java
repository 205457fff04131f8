/*
 * Stores one tic tac toe game per chatroom. The move count, last move index, end flag and time are
 * plain columns; the two players and the board are JSON text. Getters decode that JSON lazily into
 * cached objects the first time they are asked, and setters only replace the cached objects.
 * Before insert or update, toColumns serializes the cached or decoded objects back into the JSON
 * columns. So in-memory changes reach the database only through those two calls.
 */
package com.selvevik.lite.app.persistance.entities;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.selvevik.lite.app.main.games.ticTacToe.TicTacToePlayer;

import java.io.Serializable;
import java.util.Date;

/**
 * The board of a chatroom's tic tac toe game after a move, seen from this user (playerMe). values
 * holds the nine cells, each 0 or a player's mark. The players and the cells are stored as JSON
 * columns, written on insert and update.
 */
@Table
public class TicTacToeGameState extends BaseModel implements Serializable {

    /**
     * A single Gson instance is shared by all instances. Being static, it is not part of the
     * object's Java serialization.
     */
    private static final Gson GSON = new Gson();

    @Column
    @PrimaryKey
    String chatroomID;

    @Column
    int moveCt;

    @Column
    int lastMoveIndex;

    @Column
    boolean gameOver;

    @Column
    Date timeStamp;

    /**
     * These three columns hold the serialized players and board, which is what the database
     * stores. They are overwritten from the objects on each insert or update.
     */
    @Column
    String playerMeJSON;

    @Column
    String playerOpponentJSON;

    @Column
    String valuesJSON;

    /**
     * Decoded caches of the JSON columns. The setters also write them directly, and in that case
     * the columns stay stale until toColumns runs.
     */
    private TicTacToePlayer playerMe;
    private TicTacToePlayer playerOpponent;
    private int[] values;

    public String getChatroomID() {
        return chatroomID;
    }

    public void setChatroomID(String chatroomID) {
        this.chatroomID = chatroomID;
    }

    public TicTacToePlayer getPlayerMe() {
        // Decodes only while the cache is empty, so a later change to playerMeJSON has no effect
        // once playerMe is set. When both are null it returns null.
        if (playerMe == null && playerMeJSON != null) {
            playerMe = GSON.fromJson(playerMeJSON, TicTacToePlayer.class);
        }
        return playerMe;
    }

    public void setPlayerMe(TicTacToePlayer playerMe) {
        this.playerMe = playerMe;
    }

    public TicTacToePlayer getPlayerOpponent() {
        if (playerOpponent == null && playerOpponentJSON != null) {
            playerOpponent = GSON.fromJson(playerOpponentJSON, TicTacToePlayer.class);
        }
        return playerOpponent;
    }

    public void setPlayerOpponent(TicTacToePlayer playerOpponent) {
        this.playerOpponent = playerOpponent;
    }

    public String getOpponentID() {
        return getPlayerOpponent().getUid();
    }

    public int[] getValues() {
        if (values == null && valuesJSON != null) {
            // getValues returns the cached array itself, not a copy. A caller that changes a cell
            // therefore changes the board that toColumns will later write.
            values = GSON.fromJson(valuesJSON, int[].class);
        }
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int getMoveCt() {
        return moveCt;
    }

    public void setMoveCt(int moveCt) {
        this.moveCt = moveCt;
    }

    public int getLastMoveIndex() {
        return lastMoveIndex;
    }

    public void setLastMoveIndex(int lastMoveIndex) {
        this.lastMoveIndex = lastMoveIndex;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public void setGameOver(boolean gameOver) {
        this.gameOver = gameOver;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void insert() {
        // The columns must be refreshed before the base insert writes the row; otherwise the
        // previous JSON would be stored.
        toColumns();
        super.insert();
    }

    @Override
    public void update() {
        toColumns();
        super.update();
    }

    private void toColumns() {
        // Reads through the getters, not the raw fields. An instance loaded from the database but
        // never decoded then writes back its own JSON rather than Gson's "null".
        playerMeJSON = GSON.toJson(getPlayerMe());
        playerOpponentJSON = GSON.toJson(getPlayerOpponent());
        valuesJSON = GSON.toJson(getValues());
    }
}

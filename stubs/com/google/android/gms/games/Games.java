// Stand-in for the games service's leaderboards, which are not rebuilt here: the leaderboard
// intent names the board, and a submitted score is kept here, not sent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    public static final class Leaderboards {

        public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
        /** The last score submitted to each board. */
        public static final Map<String, Long> SCORES = new HashMap<>();

        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            SCORES.put(leaderboardId, score);
        }
    }
}

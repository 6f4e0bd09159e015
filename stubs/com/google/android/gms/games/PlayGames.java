/*
 * Keeps the signed-in player and all achievement progress in static fields shared by every client.
 * Progress made in one test therefore stays for the next test in the same process and is not tied
 * to any player, whereas the real service keeps it per player.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games Services v2 (com.google.android.gms.games, not served by any registry):
 * the sign-in, recall and achievements clients with the members this code calls. Nobody is signed
 * in until a test's own call sets a player ({@link #setSignedInPlayer}); the server auth code and
 * the recall session id are made from that player. The achievements are a small fixed set whose
 * state is kept.
 */
public final class PlayGames {
    private static String player;
    private static final Map<String, Achievement> achievements = new LinkedHashMap<>();

    static {
        achievements.put("ach_first_win", new Achievement("ach_first_win", "First win", "Win a match", Achievement.STATE_REVEALED, Achievement.TYPE_STANDARD, 0, 50));
        achievements.put("ach_hundred_wins", new Achievement("ach_hundred_wins", "Veteran", "Win 100 matches", Achievement.STATE_REVEALED, Achievement.TYPE_INCREMENTAL, 100, 200));
        achievements.put("ach_secret", new Achievement("ach_secret", "Secret", "Find the hidden room", Achievement.STATE_HIDDEN, Achievement.TYPE_STANDARD, 0, 100));
    }

    /** For tests and the Unity host only: the signed-in player, or null for nobody. */
    public static synchronized void setSignedInPlayer(String playerId) {
        player = playerId;
    }

    static synchronized String player() {
        return player;
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static RecallClient getRecallClient(Activity activity) {
        return new RecallClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return new AchievementsClient();
    }

    private static <T> Task<T> notSignedIn() {
        return Tasks.forException(new IllegalStateException("Not signed in to Play Games"));
    }

    public static final class AuthenticationResult {
        private final boolean authenticated;

        AuthenticationResult(boolean authenticated) {
            this.authenticated = authenticated;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }
    }

    public static final class GamesSignInClient {
        /** Answered on the main thread a moment later, as the service answers over its connection. */
        public Task<AuthenticationResult> isAuthenticated() {
            TaskCompletionSource<AuthenticationResult> answer = new TaskCompletionSource<>();
            AuthenticationResult result = new AuthenticationResult(player() != null);
            new Handler(Looper.getMainLooper()).post(() -> answer.setResult(result));
            return answer.getTask();
        }

        /** No sign-in screen here: the answer is whether a test has set a player. */
        public Task<AuthenticationResult> signIn() {
            return isAuthenticated();
        }

        /**
         * Both arguments are ignored, and the code is a plain string made from the player id; the
         * real call asks Google for a one-time auth code for the given server client id.
         */
        public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
            String p = player();
            return p == null ? notSignedIn() : Tasks.forResult("gpgs-auth-" + p);
        }
    }

    public static final class RecallAccess {
        private final String sessionId;

        RecallAccess(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }

    public static final class RecallClient {
        public Task<RecallAccess> requestRecallAccess() {
            String p = player();
            return p == null ? notSignedIn() : Tasks.forResult(new RecallAccess("recall-" + p));
        }
    }

    public static final class AnnotatedData<T> {
        private final T data;

        AnnotatedData(T data) {
            this.data = data;
        }

        public T get() {
            return data;
        }
    }

    public static final class Achievement {
        public static final int STATE_UNLOCKED = 0, STATE_REVEALED = 1, STATE_HIDDEN = 2;
        public static final int TYPE_STANDARD = 0, TYPE_INCREMENTAL = 1;
        private final String id, name, description;
        private final int type, totalSteps;
        private final long xpValue;
        int state, currentSteps;

        Achievement(String id, String name, String description, int state, int type, int totalSteps, long xpValue) {
            this.id = id; this.name = name; this.description = description; this.state = state;
            this.type = type; this.totalSteps = totalSteps; this.xpValue = xpValue;
        }

        public String getAchievementId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public int getState() { return state; }
        public int getType() { return type; }
        public int getCurrentSteps() { return currentSteps; }
        public int getTotalSteps() { return totalSteps; }
        public long getXpValue() { return xpValue; }
    }

    public static final class AchievementBuffer {
        private final List<Achievement> items;

        AchievementBuffer(List<Achievement> items) {
            this.items = items;
        }

        public int getCount() { return items.size(); }
        public Achievement get(int i) { return items.get(i); }
        /**
         * Does nothing here; the real AchievementBuffer frees the data it holds, so it must not be
         * read afterwards, while this one stays readable.
         */
        public void release() { }
    }

    public static final class AchievementsClient {
        private static <T> Task<T> with(String id, java.util.function.Function<Achievement, T> change) {
            if (player() == null) return notSignedIn();
            synchronized (achievements) {
                Achievement a = achievements.get(id);
                if (a == null) return Tasks.forException(new IllegalArgumentException("Unknown achievement " + id));
                try {
                    return Tasks.forResult(change.apply(a));
                } catch (IllegalStateException e) {
                    return Tasks.forException(e);
                }
            }
        }

        private static boolean setSteps(Achievement a, int steps) {
            if (a.type != Achievement.TYPE_INCREMENTAL) throw new IllegalStateException("Not incremental");
            a.currentSteps = Math.min(a.totalSteps, Math.max(a.currentSteps, steps));
            if (a.currentSteps == a.totalSteps) a.state = Achievement.STATE_UNLOCKED;
            return a.state == Achievement.STATE_UNLOCKED;
        }

        public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
            if (player() == null) return notSignedIn();
            synchronized (achievements) {
                return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(new ArrayList<>(achievements.values()))));
            }
        }

        public Task<Void> unlockImmediate(String id) {
            return with(id, a -> { a.state = Achievement.STATE_UNLOCKED; return null; });
        }

        public Task<Boolean> incrementImmediate(String id, int steps) {
            return with(id, a -> setSteps(a, a.currentSteps + steps));
        }

        public Task<Boolean> setStepsImmediate(String id, int steps) {
            return with(id, a -> setSteps(a, steps));
        }

        public Task<Void> revealImmediate(String id) {
            return with(id, a -> { if (a.state == Achievement.STATE_HIDDEN) a.state = Achievement.STATE_REVEALED; return null; });
        }

        public Task<Intent> getAchievementsIntent() {
            if (player() == null) return notSignedIn();
            return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
        }
    }
}

package com.google.android.gms.games;

import android.content.Context;

/**
 * Stand-in for Play Games Services v2's PlayGamesSdk (not served by any registry): initialising
 * does nothing here; see {@link PlayGames}.
 */
public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}

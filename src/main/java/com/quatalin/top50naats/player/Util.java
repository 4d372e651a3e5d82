package com.quatalin.top50naats.player;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Gives the interstitial ad unit id kept in the app's default preferences.
 */
public class Util {

    /**
     * Returns the kept interstitial ad unit id, or "" when none is kept, which makes the screens
     * use their built-in unit id.
     */
    public String get(Context context) {
        // Read on every call, so a newly kept id applies from the next call.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("interstitial_id", "");
    }
}

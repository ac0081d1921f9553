package com.app.speedup.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class Utils {

    /**
     * Every key shares this one private file; the tests read updateTime, TSCountry and RouteMode
     * from it.
     */
    private static final String PREFERENCES_NAME = "speedup";

    /**
     * Returns "" when the key was never set.
     */
    public static String getPreferences(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A stored empty string and a key never set both read as "".
        return preferences.getString(key, "");
    }

    public static void setPreferences(String key, String value, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply writes to disk later, but the next read already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Light status bar: dark icons on a white bar when dark is true, the default light icons
     * otherwise.
     */
    public static void setDarkStatusWhite(boolean dark, Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            // The OR and AND-NOT touch only this flag, so the other visibility flags stay as they
            // were.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}

/*
 * Wraps the private "Proverbs_Preferences" file with typed get and put pairs for the theme, text
 * size, text colour and last seen proverb id. Each put commits synchronously, and each get returns
 * a default when its key is absent.
 */
package com.elvito.proverbs.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ProverbsPreferences {

    private Context mContext;

    /**
     * Lazy singleton without locking; it keeps the application context of whichever Context
     * arrives first, so no activity is held for the life of the process.
     */
    private static ProverbsPreferences sCommonPref;
    public SharedPreferences mPreference;

    private String PREF_SELECTED_THEME = "selected theme";
    private String PREF_FONT_SIZE = "font size";
    private String PREF_FONT_COLOR = "font color";
    private String PREF_LAST_PROVERB_ID = "last_proverb_id";


    /**
     * The constructor is public, so callers can bypass getInstance. Every instance still opens the
     * same file and sees the same values.
     */
    public ProverbsPreferences(Context context) {
        mContext = context.getApplicationContext();
        mPreference = mContext.getSharedPreferences("Proverbs_Preferences",
                Context.MODE_PRIVATE);
    }

    public static ProverbsPreferences getInstance(Context context) {
        if (sCommonPref == null) {
            sCommonPref = new ProverbsPreferences(context);
        }
        return sCommonPref;
    }

    public void clearPreference() {
        // Removes every stored key, after which each getter returns its default.
        mPreference.edit().clear().commit();
    }

    public void putSelectedTheme(int mThemeId) {
        mPreference.edit().putInt(PREF_SELECTED_THEME, mThemeId).commit();
    }

    public int getSelectedTheme() {
        // The default is THEME_INDIGO_PINK (0). ThemeUtils uses the stored value as an array
        // index, so it must stay within 0 to 4.
        return mPreference.getInt(PREF_SELECTED_THEME, Constants.THEME_INDIGO_PINK);
    }


    public void putTextSize(int textSize) {
        mPreference.edit().putInt(PREF_FONT_SIZE, textSize).commit();
    }

    public int getTextSize() {
        return mPreference.getInt(PREF_FONT_SIZE, 20);
    }

    public void putTextColor(String textColor) {
        mPreference.edit().putString(PREF_FONT_COLOR, textColor).commit();
    }

    public String getTextColor() {
        return mPreference.getString(PREF_FONT_COLOR, "#FFFFFF");
    }

    public void putLastSeenProverbId(int lastSeenId) {
        mPreference.edit().putInt(PREF_LAST_PROVERB_ID, lastSeenId).commit();
    }

    public int getLastSeenProverbId() {
        // A result of -1 means no proverb id has been stored yet.
        return mPreference.getInt(PREF_LAST_PROVERB_ID, -1);
    }
}

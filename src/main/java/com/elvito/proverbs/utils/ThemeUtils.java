/*
 * Applies the saved colour theme to an activity and, on API 21 and above, colours its status bar
 * to match. Both methods read the theme id from ProverbsPreferences, map it to a style through a
 * switch, and index statusBarColors with the same id. setTheme casts the Context to ListActivity.
 * setThemeWithOverlay uses the overlay styles and finds a window only for four activity types. A
 * theme set on a Context affects only views inflated afterwards, so these methods need to run
 * before the layout is inflated.
 */
package com.elvito.proverbs.utils;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.elvito.proverbs.R;
import com.elvito.proverbs.activities.FavoriteActivity;
import com.elvito.proverbs.activities.ListActivity;
import com.elvito.proverbs.activities.ProverbsActivity;
import com.elvito.proverbs.activities.SearchResultActivity;
import com.elvito.proverbs.activities.SettingsActivity;

public class ThemeUtils {

    /**
     * This array is indexed by theme id, so its order must match Constants: 0 indigo, 1 blue, 2
     * teal, 3 purple and 4 blue grey.
     */
    private final static int[] statusBarColors = {
            R.color.theme_indigo_primary_dark_700,
            R.color.theme_blue_primary_dark_700,
            R.color.theme_teal_primary_dark_700,
            R.color.theme_purple_primary_dark_700,
            R.color.theme_blue_grey_primary_dark_700};

    public static void setTheme(Context context) {
        int theme = ProverbsPreferences.getInstance(context).getSelectedTheme();
        // An id that matches no case leaves the context's current theme in place.
        switch (theme) {
            case Constants.THEME_BLUE_YELLOW:
                context.setTheme(R.style.ThemeBlue);
                break;
            case Constants.THEME_INDIGO_PINK:
                context.setTheme(R.style.ThemeIndigo);
                break;
            case Constants.THEME_PURPLE_GREEN:
                context.setTheme(R.style.ThemePurple);
                break;
            case Constants.THEME_TEAL_ORANGE:
                context.setTheme(R.style.ThemeTeal);
                break;
            case Constants.THEME_BLUEGREY_YELLOW:
                context.setTheme(R.style.ThemeBlueGrey);
                break;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // The cast throws ClassCastException when the context is not a ListActivity.
            Window window = ((ListActivity) context).getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The status bar colour only shows once system bar backgrounds are drawn and
            // translucency is cleared. For example, theme 2 gives theme_teal_primary_dark_700.
            window.setStatusBarColor(context.getResources().getColor(statusBarColors[theme]));
        }
    }

    public static void setThemeWithOverlay(Context context) {
        int theme = ProverbsPreferences.getInstance(context).getSelectedTheme();
        switch (theme) {
            case Constants.THEME_BLUE_YELLOW:
                context.setTheme(R.style.ThemeBlueWithOverlay);
                break;
            case Constants.THEME_INDIGO_PINK:
                context.setTheme(R.style.ThemeIndigoWithOverlay);
                break;
            case Constants.THEME_PURPLE_GREEN:
                context.setTheme(R.style.ThemePurpleWithOverlay);
                break;
            case Constants.THEME_TEAL_ORANGE:
                context.setTheme(R.style.ThemeTealWithOverlay);
                break;
            case Constants.THEME_BLUEGREY_YELLOW:
                context.setTheme(R.style.ThemeBlueGreyWithOverlay);
                break;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // Any other Context leaves window null, and the status bar is then left untouched.
            Window window = null;
            if (context instanceof FavoriteActivity) {
                window = ((FavoriteActivity) context).getWindow();
            } else if (context instanceof ProverbsActivity) {
                window = ((ProverbsActivity) context).getWindow();
            } else if (context instanceof SearchResultActivity) {
                window = ((SearchResultActivity) context).getWindow();
            } else if (context instanceof SettingsActivity) {
                window = ((SettingsActivity) context).getWindow();
            }
            if (null != window) {
                // clear FLAG_TRANSLUCENT_STATUS flag:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(context.getResources().getColor(statusBarColors[theme]));
            }
        }
    }
}

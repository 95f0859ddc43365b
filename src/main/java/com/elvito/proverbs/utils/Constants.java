/*
 * Holds shared constants: string keys for bundle extras and action names, integer ids for the five
 * colour themes, and the subject and body text used to share the app.
 */
package com.elvito.proverbs.utils;

public class Constants {

    //bundle
    public static final String BUNDLE_IS_DATA_INSERTED = "is_data_inserted";
    public static final String BUNDLE_ACTIVITY_TYPE = "activity_type";
    public static final String BUNDLE_SEARCH_TEXT = "search_text";
    public static final String BUNDLE_TEXT_SIZE = "bundle_text_size";

    public static final String BUNDLE_TEXT_COLOR = "bundle_text_color";
    public static final String BUNDLE_PROVERB = "bundle_proverb";

    public static final String ACTION_TEXT_COLOR = "action_text_color";
    public static final String ACTION_TEXT_SIZE = "action_text_size";
    public static final String ACTION_SEARCH = "action_search";
    public static final String ACTION_INSERT_DATA = "action_insert_data";
    public static final String ACTION_REFRESH_CURSOR = "refresh_cursor";

    //Theme
    public static final int THEME_INDIGO_PINK = 0;
    /**
     * Theme ids run from 0 to 4 with no gaps because ThemeUtils uses them directly as indexes into
     * its statusBarColors array. A new theme needs a matching entry there and a case in both
     * ThemeUtils switches.
     */
    public static final int THEME_BLUE_YELLOW = 1;
    public static final int THEME_TEAL_ORANGE = 2;
    public static final int THEME_PURPLE_GREEN = 3;
    public static final int THEME_BLUEGREY_YELLOW = 4;

    public static final String SHARE_TEXT_SUBJECT = "Tamil Proverbs";
    public static final String SHARE_TEXT = "Hi, try Tamil Proverbs app from "
            + "https://play.google.com/store/apps/details?id=com.elvito.proverbs";
    public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.elvito.proverbs";


}

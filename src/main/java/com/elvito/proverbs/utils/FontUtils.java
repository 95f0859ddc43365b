/*
 * Loads three typefaces from the app's assets once and applies them to TextViews by integer code.
 * The first getInstance call runs the constructor, which fills the static Typeface fields. setFont
 * then chooses one of them by ROBOTO_REGULAR, ROBOTO_MEDIUM or TAMIL.
 */
package com.elvito.proverbs.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {

    public static final int ROBOTO_REGULAR = 101;
    public static final int ROBOTO_MEDIUM = 102;
    public static final int TAMIL = 103;


    private static FontUtils utils;

    private static Typeface robotoRegular;
    private static Typeface robotoMedium;
    private static Typeface tamil;

    /**
     * Only the Context from the first call reaches the constructor, and later arguments are
     * ignored.
     */
    public static FontUtils getInstance(Context mContext) {
        if (utils == null) {
            utils = new FontUtils(mContext);
        }
        return utils;
    }

    private FontUtils(Context mContext) {

        robotoMedium = Typeface.createFromAsset(mContext.getAssets(),
                "Roboto-Medium.ttf");

        robotoRegular = Typeface.createFromAsset(mContext.getAssets(),
                "Roboto-Regular.ttf");

        tamil = Typeface.createFromAsset(mContext.getAssets(),
                "tamil.ttf");
    }

    public void setFont(TextView textview, int fontType) {

        // A fontType that is not one of the three codes leaves the TextView's typeface unchanged.
        switch (fontType) {
            case ROBOTO_REGULAR:
                textview.setTypeface(robotoRegular);
                break;
            case ROBOTO_MEDIUM:
                textview.setTypeface(robotoMedium);
                break;
            case TAMIL:
                textview.setTypeface(tamil);
                break;
        }
    }
}

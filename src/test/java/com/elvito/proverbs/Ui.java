package com.elvito.proverbs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.database.DatabaseHelperManager;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper. The main looper is paused while AsyncTasks and loaders run on real threads, so the
 * tests run it, a few milliseconds of clock at a time, until what they wait for has happened.
 */
public final class Ui {

    /** Three proverbs; by Tamil text they sort 1, 2, 3. The second has no explanation. */
    public static final String[][] PROVERBS = {
            {"அகத்தின் அழகு முகத்தில் தெரியும்", "The beauty of the soul is shown in the face", "Face is the index of the mind."},
            {"கல்லும் கரையும்", "Even a stone wears away", "---"},
            {"சிறு துளி பெரு வெள்ளம்", "Small drops make a flood", "Little and often fills the purse."}};

    private Ui() {
    }

    public static DatabaseHelper db() {
        return DatabaseHelperManager.getInstance().getDatabaseHelper();
    }

    /** Inserts PROVERBS, which get the ids 1, 2 and 3. */
    public static void insertProverbs() {
        for (String[] proverb : PROVERBS) {
            db().insertProverb(proverb[0], proverb[1], proverb[2]);
        }
    }

    /** A flag column of one row, read straight from the table. */
    public static int flag(int id, String column) {
        return (int) android.database.DatabaseUtils.longForQuery(db().getReadableDatabase(),
                "SELECT " + column + " FROM " + DatabaseHelper.TABLE_PROVERB + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
    }

    public static void setFlag(int id, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        db().getWritableDatabase().update(DatabaseHelper.TABLE_PROVERB, values, "_id = ?",
                new String[]{String.valueOf(id)});
    }

    /** Runs the main looper until the condition holds (at most 20 s), then a little more. */
    public static void idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Layout passes and animation frames before views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper for half a second while background threads go on. */
    public static void settle() {
        long until = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > until);
    }

    /**
     * Holds back every AsyncTask from now on: they wait in the returned list until the test runs
     * them, so that it can look at the screen between a tap and its database write.
     */
    public static List<Runnable> holdAsyncTasks() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Waits until the list shows the given number of rows' worth of data and is laid out. */
    public static ListView rows(ListView list, int count) {
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && (count == 0 || list.getChildCount() > 0));
        return list;
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The activity's options menu, made by its own onCreateOptionsMenu. */
    public static MenuBuilder menu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Every TextView text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}

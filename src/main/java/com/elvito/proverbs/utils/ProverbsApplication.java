/*
 * Application subclass that, at process start, stores itself for getInstance and passes a new
 * DatabaseHelper to DatabaseHelperManager.init.
 */
package com.elvito.proverbs.utils;

import android.app.Application;
import android.util.Log;

import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.database.DatabaseHelperManager;

public class ProverbsApplication extends Application {

    private final String TAG = "KavidhaigalApplication";

    private static ProverbsApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "--ON CREATE--");
        // This is set before createDatabase, so getInstance is already non-null while the database
        // is initialised. Before onCreate runs, getInstance returns null.
        instance = this;
        createDatabase();
        Log.v(TAG, "--ON CREATE ENDS--");
    }

    public static ProverbsApplication getInstance() {
        return instance;
    }

    private void createDatabase(){
        DatabaseHelperManager.init(new DatabaseHelper(getApplicationContext()));
    }
}

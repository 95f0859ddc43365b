/*
 * Shows the proverbs one per page in a ViewPager, with a share action, a favorite toggle and a
 * bottom bar for paging and for opening the text color and font size popups. The cursor loader is
 * started from onCreateOptionsMenu. onLoadFinished copies every row into a list of Proverb
 * objects, reopens the page of the last seen proverb and builds the pager. proverbPostion is the
 * shared index that ties the pager, share intent, favorite icon and saved last-seen id together;
 * onPageSelected keeps it current and onDestroy saves it. Database writes run in AsyncTasks and
 * are followed by a "refresh_cursor" broadcast.
 */
package com.elvito.proverbs.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvito.proverb.callbacks.PopUpListener;
import com.elvito.proverb.popup.ChooseColorPopup;
import com.elvito.proverb.popup.SetFontSizePopup;
import com.elvito.proverbs.R;
import com.elvito.proverbs.cursorloaders.ProverbsLoader;
import com.elvito.proverbs.database.DatabaseHelper;
import com.elvito.proverbs.database.DatabaseHelperManager;
import com.elvito.proverbs.pageradapter.ProverbPagerAdapter;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.Proverb;
import com.elvito.proverbs.utils.ProverbsPreferences;
import com.elvito.proverbs.utils.ThemeUtils;

import java.util.ArrayList;

public class ProverbsActivity extends ActionBarActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        PopUpListener,View.OnClickListener,ViewPager.OnPageChangeListener  {
    private static final String TAG = "ProverbsActivity";

    private ViewPager viewPager;

    private ProverbPagerAdapter adapter;

    private ArrayList<Proverb> proverbs;

    private RelativeLayout relParentLayout;

    /**
     * Indexed by the selected theme from ProverbsPreferences, so that value must stay within 0 to
     * 4.
     */
    private int[] backgroundColors = {R.color.indigo_400,R.color.blue_400,R.color.teal_400,R.color.purple_400,R.color.blue_grey_400};

    private ShareActionProvider mShareActionProvider;

    private MenuItem menuFavorite;

    private LinearLayout linBottomLayout;

    // Bottom Menu Items
    private ImageView imgNextProverb;
    private ImageView imgPreviousProverb;
    private ImageView imgTextColor;
    private ImageView imgFontSize;

    /**
     * Index of the shown proverb in both the list and the pager. It is set from the last seen id
     * in onLoadFinished and from onPageSelected, and read by the favorite toggle, setProverb and
     * onDestroy.
     */
    private int proverbPostion = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.setThemeWithOverlay(this);
        setContentView(R.layout.activity_proverb);
        ActionBar actionBar = getSupportActionBar();
        // Any extras at all switch the title to the favorites label; their contents are not read.
        if(getIntent().getExtras()!=null) {
            actionBar.setTitle(getResources().getString(R.string.lbl_favorites));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        initializeUI();
    }

    private void initializeUI() {
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        // The true flag makes the pager draw its pages in reverse order while the transformer
        // runs.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setOnPageChangeListener(this);

        relParentLayout = (RelativeLayout)findViewById(R.id.relParentLayout);
        int selectedTheme = ProverbsPreferences.getInstance(this).getSelectedTheme();
        // Uses the selected theme's entry as the background; theme 2, for example, gives
        // R.color.teal_400.
        relParentLayout.setBackgroundColor(getResources().getColor(backgroundColors[selectedTheme]));

        // Initialize bottom menu layout and buttons
        linBottomLayout = (LinearLayout) findViewById(R.id.linBottomLayout);
        imgNextProverb = (ImageView) findViewById(R.id.imgRightArrow);
        imgPreviousProverb = (ImageView) findViewById(R.id.imgLeftArrow);
        imgTextColor = (ImageView) findViewById(R.id.imgTextColor);
        imgFontSize = (ImageView) findViewById(R.id.imgFontSize);

        imgNextProverb.setOnClickListener(this);
        imgPreviousProverb.setOnClickListener(this);
        imgTextColor.setOnClickListener(this);
        imgFontSize.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proverb_activity_actions, menu);
        // Locate MenuItem with ShareActionProvider
        MenuItem shareItem = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        menuFavorite = menu.findItem(R.id.action_favorite);
        // Started here rather than in onCreate so that menuFavorite and mShareActionProvider exist
        // before onLoadFinished calls setProverb, which uses both. If the menu is created again,
        // initLoader reuses the loader with id 0.
        getSupportLoaderManager().initLoader(0,null,this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Flips the flag: a favorite (1) becomes 0, and any other value becomes 1.
            case R.id.action_favorite:
                // With no proverb loaded there is nothing to mark.
                if(proverbs==null || proverbs.isEmpty()) {
                    break;
                }
                // Save to favorites
                if(proverbs.get(proverbPostion).getIsFavorite()==DatabaseHelper.FAVORITE) {
                    // Unfavorite //
                    setFavorite(proverbs.get(proverbPostion).getProverId(),DatabaseHelper.UN_FAVORITE);
                } else {
                    // Set a Proverb to Favorite
                    setFavorite(proverbs.get(proverbPostion).getProverId(),DatabaseHelper.FAVORITE);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private Intent createShareIntent(String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        return shareIntent;
    }

    /**
     * Refreshes everything tied to proverbPostion: the share text, the favorite icon and the seen
     * flag. The share text is the Tamil line, a newline, the English line, then an explanation
     * block unless the explanation is exactly "---", which counts as none. Tamil "A", English "B"
     * and explanation "C" give "A\nB\n\nExplanation : \nC".
     */
    private void setProverb() {
        StringBuilder shareText = new StringBuilder();
        shareText.append(proverbs.get(proverbPostion).getProverbTamil());
        shareText.append("\n");
        shareText.append(proverbs.get(proverbPostion).getProverbEnglish());

        if(!proverbs.get(proverbPostion).getProverbExplanation().equals("---")) {
            shareText.append("\n\nExplanation : \n");
            shareText.append(proverbs.get(proverbPostion).getProverbExplanation());
        }

        // Set intent to share provider
        mShareActionProvider.setShareIntent(createShareIntent(shareText.toString()));
        setFavoriteMenuButton(proverbs.get(proverbPostion).getIsFavorite());

        // Set current proverb to Seen
        if(proverbs.get(proverbPostion).getIsSeen()==DatabaseHelper.UN_SEEN) {
            // Marks the row as seen off the main thread and broadcasts "refresh_cursor". Only the
            // database row changes here; the in-memory Proverb keeps is_seen at 0 until the list
            // is rebuilt from a new cursor. The id is read here, as a later swipe or load changes
            // proverbPostion and proverbs.
            final int seenProverbId = proverbs.get(proverbPostion).getProverId();
            new AsyncTask<Void,Void,Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    DatabaseHelperManager.getInstance().getDatabaseHelper().setProverbAsSeenById(seenProverbId);
                    sendBroadcast(new Intent(Constants.ACTION_REFRESH_CURSOR));
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Only 1 shows the filled icon and the unfavorite title; 0 or any other value shows the
     * outline icon and the favorite title. menuFavorite must already have been set by
     * onCreateOptionsMenu.
     */
    private void setFavoriteMenuButton(int isFavorite) {
        // Set Proverb to Favorite
        if(isFavorite==DatabaseHelper.FAVORITE) {
            menuFavorite.setIcon(R.drawable.ic_favorite_white_24dp);
            menuFavorite.setTitle(getResources().getString(R.string.action_un_favorite));
        } else {
            menuFavorite.setIcon(R.drawable.ic_favorite_outline_white);
            menuFavorite.setTitle(getResources().getString(R.string.action_favorite));
        }
    }

    // isFavorite 0 : 1 -> Yes
    private void setFavorite(final int proverbId,final int isFavorite) {
        // The database write and the "refresh_cursor" broadcast happen in the background, while
        // the in-memory flag and the menu icon below change at once without waiting for them.
        new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Update favorite
                DatabaseHelperManager.getInstance().getDatabaseHelper().setFavoriteById(proverbId,isFavorite);
                sendBroadcast(new Intent(Constants.ACTION_REFRESH_CURSOR));
                return null;
            }
        }.execute();
        proverbs.get(proverbPostion).setIsFavorite(isFavorite);
        setFavoriteMenuButton(proverbs.get(proverbPostion).getIsFavorite());
    }

    // Initialise Loaders
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.v(TAG,"OnCreateLoader");
        // The id and args passed in are not used; every request builds one ProverbsLoader.
        return new ProverbsLoader(this, ProverbsLoader.LOAD_ALL_PROVERBS);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.v(TAG,"OnLoadFinishes");
        // Finds the page to reopen: the cursor position of the row whose _id equals the last seen
        // id. Rows with ids 5, 7 and 9 and a saved id of 7 give position 1. With no match,
        // proverbPostion keeps its current value, which is 0 on the first load. A cursor with no
        // rows leaves the list empty and builds no pages.
        int proverbId = ProverbsPreferences.getInstance(this).getLastSeenProverbId();
        // The list is rebuilt from scratch on every load, so it mirrors the latest cursor.
        proverbs = new ArrayList<>();
        if(cursor!=null && cursor.moveToFirst()) {
            do {
                if(proverbId == cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID))) {
                    proverbPostion = cursor.getPosition();
                }
                Proverb proverb = new Proverb();
                proverb.setProverId(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ID)));
                proverb.setIsFavorite(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_ISFAVORITE)));
                proverb.setIsSeen(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.COLUMN_IS_SEEN)));
                proverb.setProverbTamil(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_TAMIL)));
                proverb.setProverbEnglish(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_ENGLISH)));
                proverb.setProverbExplanation(cursor.getString(cursor.getColumnIndex(DatabaseHelper.COLUMN_PROVERB_EXPLANATION)));
                proverbs.add(proverb);
            } while(cursor.moveToNext());

            // Proverb view pager adapter
            adapter = new ProverbPagerAdapter(getSupportFragmentManager(),proverbs);
            viewPager.setAdapter(adapter);
            // Scrolls smoothly to the restored page.
            viewPager.setCurrentItem(proverbPostion,true);
            // With a single proverb there is nowhere to page, so both arrows are hidden; on the
            // first page only the previous arrow is hidden.
            if(proverbs.size()==1) {
                imgPreviousProverb.setVisibility(View.INVISIBLE);
                imgNextProverb.setVisibility(View.INVISIBLE);
            }
            if(proverbPostion==0) {
                imgPreviousProverb.setVisibility(View.INVISIBLE);
            }
            // Set current Proverb to Share Intent
            setProverb();
        } else {
            Log.v(TAG,"Cursor null or empty");
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Log.v(TAG,"onLoaderReset");
    }

    @TargetApi(11)
    public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        /**
         * position is the page's offset from the centre in page widths: 0 is centred, -1 is one
         * page to the left, 1 is one page to the right. Within [-1, 1] the scale is 1 -
         * |position|, floored at 0.85, and alpha maps that scale linearly onto 0.5 to 1. At
         * position 0.1 the scale is 0.9 and alpha is 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67; from
         * |position| 0.15 on, both stay at their minimums.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                if (position < 0) {
                    // Moves a scaled page toward the centre by its horizontal margin less half its
                    // vertical margin, pulling neighbouring pages in as they shrink.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    @TargetApi(11)
    public class DepthPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.75f;

        /**
         * Pages at or left of centre slide normally at full size. A page coming in from the right
         * is held in place by a translation of -position page widths, fades to alpha 1 - position
         * and scales between 0.75 and 1. At position 0.5 it is half transparent, shifted left half
         * a page and scaled to 0.875.
         */
        public void transformPage(View view, float position) {
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                view.setAlpha(0);

            } else if (position <= 0) { // [-1,0]
                // Use the default slide transition when moving to the left page
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);

            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                view.setAlpha(1 - position);

                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position);

                // Scale the page down (between MIN_SCALE and 1)
                float scaleFactor = MIN_SCALE
                        + (1 - MIN_SCALE) * (1 - Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setAlpha(0);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the current proverb's id so the next load reopens it; skipped if no load has
        // finished yet or it found no proverb.
        if(proverbs!=null && !proverbs.isEmpty()) {
            ProverbsPreferences.getInstance(this).putLastSeenProverbId(proverbs.get(proverbPostion).getProverId());
        }
    }

    @Override
    public void onPopUpDismissed() {
        // Brings back the bottom bar that onClick hid when it opened a popup.
        linBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgTextColor:
                // Each popup is placed over the bottom bar, which stays hidden until the popup
                // reports its dismissal through onPopUpDismissed.
                ChooseColorPopup chooseColorPopup = new ChooseColorPopup(this,this);
                chooseColorPopup.showPopUpAtLocation(linBottomLayout);
                linBottomLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgFontSize:
                SetFontSizePopup setFontSizePopup = new SetFontSizePopup(this,this);
                setFontSizePopup.showPopUpAtLocation(linBottomLayout);
                linBottomLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.imgRightArrow:
                // Fetch Next Proverb
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1,true);
                break;
            case R.id.imgLeftArrow:
                // Fetch Previous Proverb
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1,true);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.v(TAG,"Pager Position : " + position);
        // Arrow rules: the first page hides previous, the last page hides next, and any other page
        // shows both; with three proverbs, page 2 hides next. The first two branches show the
        // other arrow, which a move straight from the first page to the last one (or back) had
        // hidden.
        if(position==0) {
            // First page has no previous proverb
            imgPreviousProverb.setVisibility(View.INVISIBLE);
            imgNextProverb.setVisibility(View.VISIBLE);
        } else if(position==proverbs.size()-1) {
            imgNextProverb.setVisibility(View.INVISIBLE);
            imgPreviousProverb.setVisibility(View.VISIBLE);
        } else {
            imgNextProverb.setVisibility(View.VISIBLE);
            imgPreviousProverb.setVisibility(View.VISIBLE);
        }
        // Updated before setProverb, which reads it to build the share text and favorite icon for
        // the new page.
        proverbPostion = position;
        // Set Proverb to Share Intent
        setProverb();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

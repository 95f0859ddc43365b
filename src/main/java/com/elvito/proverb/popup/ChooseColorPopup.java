/*
 * A bottom popup that lets the user pick the text color from a horizontal Gallery of fixed color
 * resources. Each pick is written to ProverbsPreferences at once and broadcast as
 * "action_text_color", so receivers can redraw while the popup is still open. The constructor
 * records the stored color before any change, inflates the layout and passes it to the overridden
 * setContentView, which configures the window and wires up the Gallery and buttons. Cancel writes
 * the recorded color back and broadcasts again, while OK keeps the last pick. Every dismissal, by
 * button or outside touch, ends in the PopUpListener callback.
 */
package com.elvito.proverb.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvito.proverb.callbacks.PopUpListener;
import com.elvito.proverbs.R;
import com.elvito.proverbs.adapters.GallareyColorsAdapter;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class ChooseColorPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    PopUpListener listener;

    private View view;

    private TextView txtOk;
    private TextView txtCancel;

    private Gallery gallery;

    /**
     * Stored text color as it was when the popup was built; Cancel restores it.
     */
    private String initialColor;

    /**
     * Gallery positions map one-to-one onto this array, so its order must match the order in which
     * the adapter draws the swatches. Position 0 is also the fallback when the stored color
     * matches no entry.
     */
    private int[] colors = {android.R.color.white,
            R.color.red_500,
            R.color.pink_500,
            R.color.purple_500,
            R.color.blue_500,
            R.color.green_500,
            R.color.light_green_500,
            R.color.lime_500,
            R.color.yellow_500,
            R.color.amber_500,
            R.color.orange_500,
            R.color.grey_500,
            android.R.color.black};

    public ChooseColorPopup(Context context,PopUpListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initialColor = ProverbsPreferences.getInstance(context).getTextColor();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The field must be set before setContentView, because the overridden setContentView calls
        // initializeUI, which looks up children through this field.
        view = inflater.inflate(R.layout.popup_select_background,null);
        setContentView(view);
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // Sets the popup's height.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Sets the popup's width
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // Sets an empty background.
        setBackgroundDrawable(new BitmapDrawable());
        // Lets the popup receive touch events.
        setTouchable(true);
        // Sets focusable so it can grab focus.
        setFocusable(true);
        // Sets the popup as outside touched
        setOutsideTouchable(true);
        // Sets animation style for the popup
        setAnimationStyle(R.style.Animations_PopUpMenu_Bottom);
        // Set the dismiss event.
        setOnDismissListener(this);
        // Runs on every setContentView call, so calling it again would build a new adapter and
        // register the listeners a second time.
        initializeUI();
    }

    private void initializeUI() {
        final GallareyColorsAdapter galleryAdapter = new GallareyColorsAdapter(context);
        gallery = (Gallery) view.findViewById(R.id.gallery1);
        gallery.setAdapter(galleryAdapter);
        // Highlights the swatch that matches the stored color; see getHighlightPosition for what
        // happens when nothing matches.
        gallery.setSelection(getHighlightPosition());
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                galleryAdapter.setHighlightPosition(position);
                // Broadcaster to active fragments to update
                ProverbsPreferences.getInstance(context).putTextColor(context.getResources().getString(
                        colors[position]));
                // The intent carries no extras, so the new color reaches receivers only through
                // the preference written just above.
                context.sendBroadcast(new Intent(Constants.ACTION_TEXT_COLOR));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtOk = (TextView) view.findViewById(R.id.txtOK);
        txtCancel.setOnClickListener(this);
        txtOk.setOnClickListener(this);
    }

    /**
     * Linear scan that returns the index of the first color whose resource string equals the
     * stored color, ignoring case. A stored value equal to the string of R.color.blue_500 gives 4,
     * and an unmatched or missing value gives 0, the first entry.
     */
    private int getHighlightPosition() {
        // Retrieve selected background and highlight them
        String selectedColor = ProverbsPreferences.getInstance(context).getTextColor();
        int position = 0;
        for(int color: colors) {
            if(context.getResources().getString(color).equalsIgnoreCase(selectedColor)) {
                return position;
            }
            position++;
        }
        return 0;
    }

    public void showPopUpAtLocation(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        Rect anchorRect =  new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        view.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        view.measure(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        int rootHeight = view.getMeasuredHeight();
        // Places the popup so its bottom edge lines up with the anchor's bottom edge, covering the
        // anchor. With the anchor's bottom at 1800 px and a measured height of 400, y is 1400; x
        // is always 0 because the popup is full width.
        int yPos = anchorRect.bottom - rootHeight;
        showAtLocation(anchor, Gravity.NO_GRAVITY,0,yPos);
    }

    @Override
    public void onDismiss() {
        // Reached on every dismissal route, including outside touches, so the listener passed to
        // the constructor must not be null.
        listener.onPopUpDismissed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                // Puts back the color captured in the constructor and broadcasts, so the receivers
                // that saw the live picks also see the revert before the popup closes.
                ProverbsPreferences.getInstance(context).putTextColor(initialColor);
                context.sendBroadcast(new Intent(Constants.ACTION_TEXT_COLOR));
                dismiss();
                break;
            case R.id.txtOK:
                // Picks were already saved as they happened, so OK only closes the popup.
                dismiss();
                break;
        }
    }
}

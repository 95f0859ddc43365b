/*
 * A bottom popup with a SeekBar that sets the text size. Each progress value is saved to
 * ProverbsPreferences as it changes and broadcast as "action_text_size", so receivers can follow
 * the change live. The constructor captures the stored size first, inflates the layout and hands
 * it to the overridden setContentView, which configures the window and wires up the bar and
 * buttons. Cancel writes the captured size back and broadcasts, while OK just closes. Every
 * dismissal ends in the PopUpListener callback.
 */
package com.elvito.proverb.popup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvito.proverb.callbacks.PopUpListener;
import com.elvito.proverbs.R;
import com.elvito.proverbs.utils.Constants;
import com.elvito.proverbs.utils.ProverbsPreferences;

public class SetFontSizePopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private String TAG = "SetFontSizePopup";

    private Context context;
    private View view;

    private TextView txtOK;
    private TextView txtCancel;

    private SeekBar seekBar;

    /**
     * Size stored when the popup was built; Cancel restores it.
     */
    private int initialTextSize;

    private PopUpListener listener;

    public SetFontSizePopup(Context context, PopUpListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        initialTextSize = ProverbsPreferences.getInstance(context).getTextSize();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Assigned before setContentView because the override reaches initializeUI, which finds
        // children through this field.
        view = inflater.inflate(R.layout.popup_font_size,null);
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
        initializeUI();
    }

    private void initializeUI() {
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtOK = (TextView) view.findViewById(R.id.txtOK);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar1);

        // Before Lollipop the bar gets app drawables for its track and thumb; from Lollipop on it
        // keeps the platform look.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.apptheme_scrubber_progress_horizontal_holo_light_blue));
            seekBar.setThumb(context.getResources().getDrawable(R.drawable.apptheme_scrubber_control_selector_holo_light_blue));
        }

        // Both setProgress and setMax run before the listener is attached, so setting up the bar
        // neither writes the preference nor broadcasts.
        seekBar.setProgress(initialTextSize);
        // The bar runs from 0 to 72, and its progress is stored as the text size, with 10 as the
        // least so that the text stays readable.
        seekBar.setMax(72);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every step of a drag, so a single drag can write the preference and
                // broadcast many times.
                ProverbsPreferences.getInstance(context).putTextSize(Math.max(progress, 10));
                context.sendBroadcast(new Intent(Constants.ACTION_TEXT_SIZE));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        txtCancel.setOnClickListener(this);
        txtOK.setOnClickListener(this);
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
        // The popup's bottom edge aligns with the anchor's bottom edge: an anchor bottom of 1800
        // and a measured height of 400 give y = 1400.
        int yPos = anchorRect.bottom - rootHeight;
        showAtLocation(anchor, Gravity.NO_GRAVITY,0,yPos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtCancel:
                // Reverts to the size captured in the constructor and broadcasts, so receivers
                // follow the revert as well.
                ProverbsPreferences.getInstance(context).putTextSize(initialTextSize);
                context.sendBroadcast(new Intent(Constants.ACTION_TEXT_SIZE));
                dismiss();
                break;
            case R.id.txtOK:
                // Every change was saved while dragging, so OK only closes the popup.
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss() {
        // Reached from both buttons and from outside touches, so the listener must be non-null.
        listener.onPopUpDismissed();
    }
}

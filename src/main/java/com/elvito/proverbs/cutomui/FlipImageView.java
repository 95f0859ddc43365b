/*
 * An ImageView with two pictures: its own image (setImageResource) while not flipped, and the
 * flipped drawable while flipped. A tap flips it with a short animation and tells the
 * OnFlipListener onClick, onFlipStart and, once the new picture shows, onFlipEnd. setFlipped with
 * animate false changes the picture silently. A click listener set from outside replaces the flip
 * on tap.
 */
package com.elvito.proverbs.cutomui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class FlipImageView extends ImageView implements View.OnClickListener {

    private static final long FLIP_DURATION = 300;

    private Drawable drawable;
    private Drawable flippedDrawable;
    private boolean flipped;
    private OnFlipListener listener;

    public interface OnFlipListener {
        void onClick(FlipImageView view);

        void onFlipStart(FlipImageView view);

        void onFlipEnd(FlipImageView view);
    }

    public FlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    @Override
    public void setImageResource(int resId) {
        drawable = getResources().getDrawable(resId);
        showCurrentDrawable();
    }

    public void setFlippedDrawable(Drawable flippedDrawable) {
        this.flippedDrawable = flippedDrawable;
        showCurrentDrawable();
    }

    public void setOnFlipListener(OnFlipListener listener) {
        this.listener = listener;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped, boolean animate) {
        this.flipped = flipped;
        if (!animate) {
            ViewCompat.animate(this).cancel();
            ViewCompat.setScaleX(this, 1f);
            showCurrentDrawable();
            return;
        }
        if (listener != null) {
            listener.onFlipStart(this);
        }
        // Shrinks to a line, swaps the picture, and grows back.
        ViewCompat.animate(this).scaleX(0f).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                showCurrentDrawable();
                ViewCompat.animate(FlipImageView.this).scaleX(1f).setDuration(FLIP_DURATION / 2)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFlipEnd(FlipImageView.this);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(this);
        }
        setFlipped(!flipped, true);
    }

    private void showCurrentDrawable() {
        setImageDrawable(flipped ? flippedDrawable : drawable);
    }
}

/*
 * Callback that a popup calls once it has been dismissed.
 */
package com.elvito.proverb.callbacks;

public interface PopUpListener {
    void onPopUpDismissed();
}

/*
 * Callback given the dismissed picker as a plain Object, for the receiver to cast.
 */
package com.valnorix.cplusschool.widget.picktime;

/**
 * Told when a picker has been taken off the screen.
 */
public interface PickerDismissListener {
    void onDismiss(Object picker);
}

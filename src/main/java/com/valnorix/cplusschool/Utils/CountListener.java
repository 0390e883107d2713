/*
 * Callbacks that receive a CountEvent when a count is reset or changes.
 */
package com.valnorix.cplusschool.Utils;

import java.util.EventListener;

interface CountListener extends EventListener {
    void onCountReset(CountEvent er);
    void onCountChanged(CountEvent er);
}

/*
 * Helpers for the tile screen tests that wait for and read ListView rows. The class cannot be
 * instantiated.
 */
package com.valnorix.cplusschool.activity;

import static campus.AppSession.waitFor;

import android.widget.ListView;
import android.widget.TextView;

/** The tests of the screens the home tiles and the Me tab open: reading list rows. */
public final class TileListTestSupport {
    private TileListTestSupport() {
    }

    /** Waits until the list shows the number of rows. */
    public static void waitForRows(ListView list, int count) {
        // The adapter is checked for null first, since a list may be waited on before any adapter
        // is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The text a row of the list shows in the view of the id (android.R.id.text1 / text2). */
    public static String rowText(ListView list, int position, int id) {
        // getView with a null convertView inflates a new row on every call, so no recycled view is
        // read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

package com.valnorix.cplusschool.p17;

import static campus.AppSession.waitFor;

import android.widget.ListView;
import android.widget.TextView;

/** Part p17's tests: reading list rows. */
final class P17Support {
    private P17Support() {
    }

    /** Waits until the list shows the number of rows. */
    static void waitForRows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /** The text a row of the list shows in the view of the id (android.R.id.text1 / text2). */
    static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}

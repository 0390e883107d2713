/*
 * Implements the empty ThreadDao; its constructor only makes sure the shared DownloadDbHelper
 * exists.
 */
package com.valnorix.cplusschool.mobileclouddisk.db;

import android.content.Context;

public class ThreadDAOIImpl implements ThreadDao{
    public ThreadDAOIImpl(Context context) {
        DownloadDbHelper.getInstance(context);
    }

}

/*
 * Static list of chosen files; the download screen queues every entry, then clears the list when
 * its view is destroyed.
 */
package com.valnorix.cplusschool.mobileclouddisk.model;

import com.valnorix.cplusschool.Utils.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectedFiles {
    public static List<FileInfoBean> files = new ArrayList<FileInfoBean>();

    static {
        new ArrayList<FileInfoBean>();
        String downLoadPath = BaseApplication.getInstance().getDownLoadLocalParentPath() + "/downloads/";
    }

}

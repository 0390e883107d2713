/*
 * Orders files with folders before plain files, and sorts each group by name ignoring case. For
 * example, folder "b" comes before file "a", and "Apple" comes before "banana".
 */
package com.valnorix.cplusschool.mobileclouddisk.comparator;

import com.valnorix.cplusschool.mobileclouddisk.model.FileInfoBean;

import java.util.Comparator;

/**
 * @Description: 文件按文件夹在前排序
 */
public class DirectoryFirstComparator implements Comparator<FileInfoBean> {
    @Override
    public int compare(FileInfoBean lhs, FileInfoBean rhs) {
        if (lhs.isDirectory() && rhs.isDirectory()) {
            return lhs.getFilename().compareToIgnoreCase(rhs.getFilename());
        } else if (lhs.isDirectory() && !rhs.isDirectory()) {
            return -1;
        } else if (!lhs.isDirectory() && rhs.isDirectory()) {
            return 1;
        }
        return lhs.getFilename().compareToIgnoreCase(rhs.getFilename());
    }
}

/*
 * Pairs a File with a checked flag for a file selection list.
 */
package com.valnorix.cplusschool.mobileclouddisk.upload.info;

import java.io.File;

/**
 * 功能：选中的文件
 */
public class SelectedFile {
    private File file;
    private boolean checked;

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

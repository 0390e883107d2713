/*
 * Formats the moment of construction as "yyyy-MM-dd HH:mm:ss" in the default locale and time zone;
 * the download worker uses it to stamp completion times.
 */
package com.valnorix.cplusschool.mobileclouddisk.config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 上传完成的应答: 完成时间
 */
public class UploadResponse {
    private final String time;

    public UploadResponse() {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public String getTime() {
        return time;
    }
}

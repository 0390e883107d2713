package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 针对单例单个文件进行扫描
 * 如果多个文件同时扫描 情况不明
 */
public class MediaScannerWrapper implements
        MediaScannerConnection.MediaScannerConnectionClient {
    private String                    mFilePath;         //路径
    private MediaScannerConnection    mMs;
    private String 					  mMimeType = "file/*";
    public MediaScannerWrapper(Context ctx) {
        mMs = new MediaScannerConnection(ctx, this);
    }
    // filePath - where to scan;
    public void scan(String filePath) {
        // Only the latest path is kept, so several scan calls before the connection completes scan
        // just the last one.
        mFilePath = filePath;
        if(mMs.isConnected()){
            // On a live connection the path goes to the scanner as given, without expanding a
            // folder into its files.
            mMs.scanFile(mFilePath, mMimeType);
        }else{
            mMs.connect();
        }
    }
    @Override
    public void onMediaScannerConnected() {
        File file = new File(mFilePath);
        scanFile(file);
    }
    private void scanFile(File file) {
        if(file.isFile()) {
            LogUtils.logError("path", file.getAbsolutePath());
            mMs.scanFile(file.getAbsolutePath(), mMimeType);
        } else {
            // Subfolders are not descended into; listFiles returns null when the path is not a
            // readable folder, and then nothing is scanned.
            File[] childs = file.listFiles();
            if(childs == null) {
                return;
            }
            for(File f : childs) {
                if(f.isFile()) {
                    LogUtils.logError("path", f.getAbsolutePath());
                    mMs.scanFile(f.getAbsolutePath(), mMimeType);
                }
            }
        }
    }
    @Override
    public void onScanCompleted(String path, Uri uri) {

    }
    /**
     * Disconnects only when connected, and then sets mMs to null, so this instance cannot scan
     * again afterwards.
     */
    public void release(){
        if(mMs != null&&mMs.isConnected()) {
            mMs.disconnect();
            mMs = null;
        }
    }
}

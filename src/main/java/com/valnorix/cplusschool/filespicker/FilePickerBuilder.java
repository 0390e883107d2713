package com.valnorix.cplusschool.filespicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import lib.picker.file.LocalFilePickerActivity;

/**
 * Picks documents (request 234, paths under "SELECTED_DOCS") or photos (request 233, paths under
 * "SELECTED_PHOTOS") from the device's storage, with the earlier choice ticked.
 */
public class FilePickerBuilder {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";
    private static final String[] DOC_TYPES = {"pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt"};
    private static final String[] PHOTO_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private int maxCount = Integer.MAX_VALUE;
    private String title;
    private ArrayList<String> selectedFiles = new ArrayList<>();
    private String[] fileTypes = DOC_TYPES;

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        this.title = title;
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        this.selectedFiles = selectedFiles;
        return this;
    }

    public FilePickerBuilder setFileTypes(String[] fileTypes) {
        this.fileTypes = fileTypes;
        return this;
    }

    /** The picker is a plain list screen: the theme is not applied. */
    public FilePickerBuilder setActivityTheme(int theme) {
        return this;
    }

    public void pickFile(Activity activity) {
        start(activity, fileTypes, KEY_SELECTED_DOCS, REQUEST_CODE_DOC);
    }

    public void pickPhoto(Activity activity) {
        start(activity, PHOTO_TYPES, KEY_SELECTED_PHOTOS, REQUEST_CODE_PHOTO);
    }

    private void start(Activity activity, String[] types, String resultKey, int requestCode) {
        Intent intent = new Intent(activity, LocalFilePickerActivity.class);
        intent.putExtra(LocalFilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(LocalFilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(LocalFilePickerActivity.EXTRA_FILTER, types);
        intent.putExtra(LocalFilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        intent.putStringArrayListExtra(LocalFilePickerActivity.EXTRA_SELECTED, selectedFiles);
        activity.startActivityForResult(intent, requestCode);
    }
}

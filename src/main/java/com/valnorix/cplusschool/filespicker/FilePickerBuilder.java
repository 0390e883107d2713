/*
 * Collects picker options as extras on a template Intent. On pickFile or pickPhoto it copies that
 * template, points the copy at FilePickerActivity, adds the result key and starts it for a result
 * under the matching request code. Each getInstance call returns a fresh builder, so options never
 * carry over between pickers. The chained setters can be called in any order, but all of them must
 * come before the pick call, because start copies the template at that moment.
 */
package com.valnorix.cplusschool.filespicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens FilePickerActivity for documents (request 234, result "SELECTED_DOCS") or photos
 * (request 233, result "SELECTED_PHOTOS"), the codes and keys the callers' onActivityResult read.
 */
public class FilePickerBuilder {
    public static final int REQUEST_CODE_PHOTO = 233;
    public static final int REQUEST_CODE_DOC = 234;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_SELECTED_DOCS = "SELECTED_DOCS";

    private final Intent options = new Intent();

    public static FilePickerBuilder getInstance() {
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        options.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        return this;
    }

    public FilePickerBuilder setActivityTitle(String title) {
        options.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        return this;
    }

    public FilePickerBuilder setSelectedFiles(ArrayList<String> selectedFiles) {
        options.putStringArrayListExtra(FilePickerActivity.EXTRA_SELECTED, selectedFiles);
        return this;
    }

    public FilePickerBuilder setFileTypes(String[] fileTypes) {
        options.putExtra(FilePickerActivity.EXTRA_FILE_TYPES, fileTypes);
        return this;
    }

    public FilePickerBuilder setActivityTheme(int theme) {
        options.putExtra(FilePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    public void pickFile(Activity activity) {
        start(activity, KEY_SELECTED_DOCS, REQUEST_CODE_DOC, null);
    }

    public void pickPhoto(Activity activity) {
        start(activity, KEY_SELECTED_PHOTOS, REQUEST_CODE_PHOTO, FilePickerActivity.PHOTO_TYPES);
    }

    /**
     * On the copy, pickPhoto's types overwrite any setFileTypes value. pickFile passes null, so a
     * setFileTypes list is kept, and without one every file is offered.
     */
    private void start(Activity activity, String resultKey, int requestCode, String[] types) {
        Intent intent = new Intent(options);
        intent.setClass(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, resultKey);
        if (types != null) {
            intent.putExtra(FilePickerActivity.EXTRA_FILE_TYPES, types);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

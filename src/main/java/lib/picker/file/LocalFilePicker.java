/*
 * Builds and launches a file-picking screen: a chain of setters fills five fields, and start packs
 * them into an Intent for FilePickerActivity and starts it for a result. Each with* method only
 * forwards to its set* twin and returns the same object, so both styles can be mixed in one chain.
 * The picked paths come back in the caller's onActivityResult, matched by the request code.
 */
package lib.picker.file;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.utils.a_2;
import com.valnorix.cplusschool.filespicker.FilePickerActivity;

/**
 * Local document picker: opens FilePickerActivity for the filtered types and returns the picked
 * paths under a_2.a with the request code given. Both the set* and with* names are called.
 */
public class LocalFilePicker {
    private Activity activity;
    /**
     * Unless setMaxCount is called, the picker receives Integer.MAX_VALUE as its limit.
     */
    private int maxCount = Integer.MAX_VALUE;
    private String[] fileFilter;
    /**
     * Stays 0 unless set, and the caller's onActivityResult must match this value to recognise the
     * answer.
     */
    private int requestCode;
    private String title;

    public LocalFilePicker setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public LocalFilePicker withActivity(Activity activity) {
        return setActivity(activity);
    }

    public LocalFilePicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public LocalFilePicker withMaxCount(int maxCount) {
        return setMaxCount(maxCount);
    }

    public LocalFilePicker setFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
        return this;
    }

    public LocalFilePicker withFileFilter(String[] fileFilter) {
        return setFileFilter(fileFilter);
    }

    public LocalFilePicker setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public LocalFilePicker withRequestCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    public LocalFilePicker setTitle(String title) {
        this.title = title;
        return this;
    }

    public LocalFilePicker withTitle(String title) {
        return setTitle(title);
    }

    /**
     * The activity must be set before this call, since it is both the Intent's context and the one
     * that starts the picker; a title or filter that was never set goes out as null.
     */
    public void start() {
        Intent intent = new Intent(activity, FilePickerActivity.class);
        intent.putExtra(FilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(FilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(FilePickerActivity.EXTRA_FILE_TYPES, fileFilter);
        intent.putExtra(FilePickerActivity.EXTRA_RESULT_KEY, a_2.a);
        activity.startActivityForResult(intent, requestCode);
    }
}

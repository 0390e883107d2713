package lib.picker.file;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.utils.a_2;

/**
 * Picks local documents: start() opens LocalFilePickerActivity for the request code; the chosen paths
 * come back as a string list under a_2.a.
 */
public class LocalFilePicker {
    private Activity activity;
    private int maxCount = Integer.MAX_VALUE;
    private String[] fileFilter;
    private int requestCode;
    private String title;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void withActivity(Activity activity) {
        setActivity(activity);
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void withMaxCount(int maxCount) {
        setMaxCount(maxCount);
    }

    public void setFileFilter(String[] fileFilter) {
        this.fileFilter = fileFilter;
    }

    public void withFileFilter(String[] fileFilter) {
        setFileFilter(fileFilter);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void withRequestCode(int requestCode) {
        setRequestCode(requestCode);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void withTitle(String title) {
        setTitle(title);
    }

    public void start() {
        Intent intent = new Intent(activity, LocalFilePickerActivity.class);
        intent.putExtra(LocalFilePickerActivity.EXTRA_TITLE, title);
        intent.putExtra(LocalFilePickerActivity.EXTRA_MAX_COUNT, maxCount);
        intent.putExtra(LocalFilePickerActivity.EXTRA_FILTER, fileFilter);
        intent.putExtra(LocalFilePickerActivity.EXTRA_RESULT_KEY, a_2.a);
        activity.startActivityForResult(intent, requestCode);
    }
}

package lib.picker.file;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of the shared storage whose extension is in the filter (all files without one),
 * lets the user tick up to the maximum and returns their paths as a string list under the result key.
 */
public class LocalFilePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_MAX_COUNT = "maxCount";
    public static final String EXTRA_FILTER = "fileFilter";
    public static final String EXTRA_RESULT_KEY = "resultKey";
    public static final String EXTRA_SELECTED = "selected";

    private final List<File> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        String[] filter = intent.getStringArrayExtra(EXTRA_FILTER);
        collect(Environment.getExternalStorageDirectory(), filter, 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(intent.getStringExtra(EXTRA_TITLE));
        root.addView(title);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        ArrayList<String> selected = intent.getStringArrayListExtra(EXTRA_SELECTED);
        for (File f : files) {
            names.add(f.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; selected != null && i < files.size(); i++) {
            listView.setItemChecked(i, selected.contains(files.get(i).getAbsolutePath()));
        }
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> paths = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        paths.add(files.get(i).getAbsolutePath());
                    }
                }
                if (paths.size() > maxCount) {
                    Toast.makeText(LocalFilePickerActivity.this, "最多选择" + maxCount + "个文件", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent result = new Intent();
                result.putStringArrayListExtra(intent.getStringExtra(EXTRA_RESULT_KEY), paths);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void collect(File dir, String[] filter, int depth) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null || depth > 4) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                collect(f, filter, depth + 1);
            } else if (accepts(f.getName(), filter)) {
                files.add(f);
            }
        }
    }

    private static boolean accepts(String name, String[] filter) {
        if (filter == null || filter.length == 0) {
            return true;
        }
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : filter) {
            if (lower.endsWith("." + ext.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}

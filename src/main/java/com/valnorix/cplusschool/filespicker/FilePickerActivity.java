/*
 * Walks a directory tree once in onCreate and collects the absolute paths whose extension matches
 * the requested types, then shows their file names in a multiple-choice list built in code. The
 * paths list and the list view share positions, so row i always stands for paths.get(i); both the
 * preselection and the returned result rely on that parallel order. A tick past maxCount is undone
 * at once. The OK button returns the ticked paths as a string array list under the key passed in
 * EXTRA_RESULT_KEY.
 */
package com.valnorix.cplusschool.filespicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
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
 * Lists the files of the shared storage whose extension is one of the wanted types and returns
 * the ticked paths (at most maxCount) under the result key the caller asked for.
 */
public class FilePickerActivity extends Activity {
    public static final String EXTRA_TITLE = "picker_title";
    public static final String EXTRA_MAX_COUNT = "picker_max_count";
    public static final String EXTRA_SELECTED = "picker_selected";
    public static final String EXTRA_FILE_TYPES = "picker_file_types";
    public static final String EXTRA_THEME = "picker_theme";
    public static final String EXTRA_RESULT_KEY = "picker_result_key";
    public static final String EXTRA_ROOT = "picker_root";
    static final String[] PHOTO_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and before any view is created, so the theme applies
        // to the whole screen; 0 keeps the default theme.
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Without the extra there is no practical limit, since a checked count never exceeds
        // Integer.MAX_VALUE.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, Integer.MAX_VALUE);
        String root = getIntent().getStringExtra(EXTRA_ROOT);
        // Runs before the adapter is built, so paths is complete when the names are derived from
        // it. A null types array keeps every file (see matches).
        collect(root != null ? new File(root) : Environment.getExternalStorageDirectory(),
                getIntent().getStringArrayExtra(EXTRA_FILE_TYPES), 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        layout.addView(title);
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        layout.addView(done);
        listView = new ListView(this);
        listView.setId(android.R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Height 0 with weight 1 lets the list take the space left under the title and the button.
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);

        // Preselected entries are matched by exact string against the collected absolute paths.
        // Entries that are not found, such as files outside the root or deeper than the walk, are
        // skipped without notice.
        List<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (String path : selected) {
                int index = paths.indexOf(path);
                if (index >= 0) {
                    listView.setItemChecked(index, true);
                }
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already toggled the row, so the count includes it. For example,
                // with maxCount 3 a fourth tick makes the count 4 and is undone here with a toast;
                // unticking never trips this check.
                if (listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(FilePickerActivity.this, "最多选择" + maxCount + "个", Toast.LENGTH_SHORT).show();
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> result = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Iterates by path index, so the result keeps the listing order rather than the
                // order in which rows were ticked.
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        result.add(paths.get(i));
                    }
                }
                Intent data = new Intent();
                // The key comes from the caller (FilePickerBuilder passes SELECTED_DOCS or
                // SELECTED_PHOTOS), so the caller's onActivityResult must read the same key.
                data.putStringArrayListExtra(getIntent().getStringExtra(EXTRA_RESULT_KEY), result);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Depth-first walk that appends matching files to paths in listFiles order. The root is depth
     * 0 and a call at depth 7 returns at once, so files in directories up to six levels below the
     * root are listed. A null or unreadable directory adds nothing. Directories whose names start
     * with a dot are skipped, but files whose names start with a dot are still matched.
     */
    private void collect(File dir, String[] types, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null || depth > 6) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    collect(file, types, depth + 1);
                }
            } else if (matches(file.getName(), types)) {
                paths.add(file.getAbsolutePath());
            }
        }
    }

    private static boolean matches(String name, String[] types) {
        if (types == null || types.length == 0) {
            return true;
        }
        int dot = name.lastIndexOf('.');
        // The extension is the text after the last dot, lowercased. For example, "Photo.JPG" gives
        // "jpg" and matches the type "JPG" or "jpg", "archive.tar.gz" gives "gz", and a name
        // without a dot gives "", which matches only an empty type.
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (ext.equals(type.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }
}

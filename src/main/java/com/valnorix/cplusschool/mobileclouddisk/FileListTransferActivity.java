/*
 * Shows two tabs, downloads and uploads, whose fragments share the single container fl_webdav_tab.
 * init looks up the views, creates both fragments, wires the tab listeners, and then selects the
 * upload tab when the "selectedTag" extra is 1. Each tab's click handler calls switchTab and
 * restyles the two labels and indicators. switchTab hides the current fragment and shows the
 * target one, adding it to the container the first time it is used, so neither fragment is rebuilt
 * when tabs change.
 */
package com.valnorix.cplusschool.mobileclouddisk;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.BaseActivity;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListDownLoadFragment;
import com.valnorix.cplusschool.mobileclouddisk.fragment.FileListUploadFragment;

import edu.cn.sdcetCSchool.R;

public class FileListTransferActivity extends BaseActivity {

    private TextView tabText1, tabText2;
    private ImageView tabIndicator1, tabIndicator2;
    /**
     * Index into fragments of the tab that is showing; it starts at 0 because initFragments adds
     * the download fragment first.
     */
    private int currentTab = 0;
    private Fragment[] fragments;

    private FileListDownLoadFragment downloadFragment;
    private FileListUploadFragment uploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webdav_file_list_transfer);
        init();

    }

    @Override
    protected void init() {
        super.init();

        // Any value other than 1, or a missing extra, leaves the download tab selected.
        int selectedTab = getIntent().getIntExtra("selectedTag", 0);

        tabText1 = findViewById(R.id.tab_1);
        tabText2 = findViewById(R.id.tab_2);
        tabIndicator1 = findViewById(R.id.iv_download_tab1);
        tabIndicator2 = findViewById(R.id.iv_download_tab2);

        initFragments();

        setListener();
        // Must follow setListener, since performClick only runs the listener that is already set;
        // the click both switches the fragment and restyles the tabs.
        if (selectedTab == 1)
            tabText2.performClick();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tabText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(0);
                tabText1.setTextColor(getResources().getColor(R.color.logo_color));
                tabText2.setTextColor(getResources().getColor(R.color.gray333));
                tabIndicator1.setVisibility(View.VISIBLE);
                tabIndicator2.setVisibility(View.INVISIBLE);
            }
        });
        tabText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTab(1);
                tabText1.setTextColor(getResources().getColor(R.color.gray333));
                tabText2.setTextColor(getResources().getColor(R.color.logo_color));
                tabIndicator1.setVisibility(View.INVISIBLE);
                tabIndicator2.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Only the download fragment is added here; the upload fragment is added lazily on its first
     * selection.
     */
    private void initFragments() {
        downloadFragment = new FileListDownLoadFragment();
        uploadFragment = new FileListUploadFragment();

        fragments = new Fragment[]{downloadFragment, uploadFragment};

        getFragmentManager().beginTransaction()
                .add(R.id.fl_webdav_tab, downloadFragment)
                .commit();
        // With currentTab still 0, this call returns at once, leaving the download fragment that
        // was just added on screen.
        switchTab(currentTab);
    }

    /**
     * Example: from tab 0 to position 1, download is hidden, upload is not yet added so it is
     * added and shown, and currentTab becomes 1; going back to 0 hides upload and shows the
     * already added download. A position equal to currentTab changes nothing.
     */
    private void switchTab(int position) {
        if (currentTab == position) return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.hide(fragments[currentTab]);
        if (!fragments[position].isAdded()) {
            transaction.add(R.id.fl_webdav_tab, fragments[position])
                    .show(fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();
        // Updated after the commit call, so the next switch hides the fragment that is now
        // showing.
        currentTab = position;

    }
}

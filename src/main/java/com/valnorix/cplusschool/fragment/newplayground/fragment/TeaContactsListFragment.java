/*
 * Hosts the teacher address book: a department tab and a name tab under a sliding cursor, shown
 * once the stored contacts data is known to be current. On creation it asks the server for the
 * latest contacts file path and compares it with the one saved in preferences. If they match and
 * department rows exist, the stored data is shown. Otherwise the file is downloaded on a
 * background task, parsed and written to the database before the tabs are built. The downloading
 * flag, set in startDownload and cleared on the UI thread, makes the reload image ignore taps
 * while a download runs.
 */
package com.valnorix.cplusschool.fragment.newplayground.fragment;

import app.base.task.BackgroundTask;
import app.base.task.TaskCallback;
import app.base.task.TaskExecutor;
import app.util.json.JsonParser;
import app.base.util.LoadingDialog;
import app.core.util.PrefsHelper;
import app.analytics.DbHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.valnorix.cplusschool.TeacherContacts.ContactsTeaSearcheActivity;
import com.valnorix.cplusschool.Utils.AnimationUtils2;
import com.valnorix.cplusschool.Utils.BaseApplication;
import com.valnorix.cplusschool.Utils.Downloader;
import com.valnorix.cplusschool.Utils.FileUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.StringValidator;
import com.valnorix.cplusschool.bean.ContactsBean;
import com.valnorix.cplusschool.bean.SeniorBean;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check on fragment constructors. initialTab is set only through the
 * one-argument constructor, so a fragment built through the empty one has 0.
 */
@SuppressLint({"ValidFragment"})
public class TeaContactsListFragment extends Fragment {
    private ImageView disImage;
    private Downloader downloader;
    private RelativeLayout noDataLayout;
    private Activity activity;
    private LinearLayout contentLayout;

    // Width in pixels of the tab cursor bitmap, read in initViews.
    private int cursorWidth;
    // Left margin that centres the cursor under a tab, derived in initViews.
    private int cursorOffset = 0;

    private ProgressBar progressBar;
    private StringValidator pinyinHelper;
    private int selectedColor;
    private int normalColor;
    private int tabCount;
    private ImageView cursor;
    private ImageView returnButton;
    private ImageView searchButton;
    private TextView loadingText;

    private TextView tab1;
    private TextView tab2;
    // Index into fragments of the tab now shown. switchTab animates the cursor from this index and
    // then updates it.
    private int currentIndex;

    private TeaDepartmentListFragment departmentFragment;
    private TeaContactsByNameListFragment nameFragment;
    // Filled by initFragments in tab order (departments, then names). switchTab indexes it by tab
    // position, so initFragments must have run before any tab switch.
    private Fragment[] fragments;

    // A value of 1 makes the return button visible; any other value hides it.
    private int initialTab;

    // True from startDownload until the download completes or fails. While it is set, taps on the
    // reload image are ignored.
    private boolean downloading;

    public TeaContactsListFragment() {
        this.tabCount = 2;
        this.currentIndex = 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for views and callbacks. onAttach runs before onCreateView, so initViews can
        // already use it.
        this.activity = activity;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teacher_contacts_fragment_home, null);
        initViews(view);
        return view;
    }

    // Creates new tab fragments on every call, adds only the department list to the container and
    // marks it visible. The name list is added later by switchTab. With currentIndex at 0,
    // switchTab(0) only replays the cursor animation.
    private void initFragments() {
        this.departmentFragment = new TeaDepartmentListFragment();
        this.nameFragment = new TeaContactsByNameListFragment();
        this.fragments = new Fragment[]{this.departmentFragment, this.nameFragment};
        getChildFragmentManager().beginTransaction().add(R.id.content, this.departmentFragment).commitAllowingStateLoss();
        this.departmentFragment.setUserVisibleHint(true);
        switchTab(0);
        this.contentLayout.setVisibility(View.VISIBLE);
        this.noDataLayout.setVisibility(View.GONE);
    }

    protected void initViews(View view) {
        this.pinyinHelper = new StringValidator();
        AnimationUtils2.logDisplayDensity(this.activity);
        ((TextView) view.findViewById(R.id.tv_title)).setText("通讯录");
        this.returnButton = (ImageView) view.findViewById(R.id.iv_return);
        if (this.initialTab == 1) {
            this.returnButton.setVisibility(View.VISIBLE);
        } else {
            this.returnButton.setVisibility(View.INVISIBLE);
        }
        this.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        this.noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata);
        this.disImage = (ImageView) view.findViewById(R.id.iv_dis);
        this.loadingText = (TextView) view.findViewById(R.id.tv_disa);
        this.loadingText.setText("正在更新通讯录,请稍等...");
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.searchButton = (ImageView) view.findViewById(R.id.iv_tea_contacts_search);
        this.selectedColor = getResources().getColor(R.color.logo_color);
        this.normalColor = getResources().getColor(R.color.yuanshicolor);
        this.cursor = (ImageView) view.findViewById(R.id.cursor);
        // The bitmap is decoded only to learn its width for the cursor layout.
        this.cursorWidth = BitmapFactory.decodeResource(getResources(), R.mipmap.tab_selected_bg).getWidth();
        // Example: on a 1080-pixel-wide screen with a 200-pixel cursor, each of the 2 tabs is 540
        // wide, and the offset is (540 - 200) / 2 = 170, which centres the cursor under the first
        // tab.
        this.cursorOffset = (ScreenUtils.getScreenWidth(this.activity) / this.tabCount - this.cursorWidth) / 2;
        // The cursor starts shifted by that offset through its image matrix. Later moves are done
        // by the TranslateAnimation in switchTab.
        Matrix matrix = new Matrix();
        matrix.postTranslate(this.cursorOffset, 0.0f);
        this.cursor.setImageMatrix(matrix);
        this.tab1 = (TextView) view.findViewById(R.id.tab_1);
        this.tab2 = (TextView) view.findViewById(R.id.tab_2);
        // Each tab listener carries its index, 0 for departments and 1 for names, matching the
        // positions in fragments.
        this.tab1.setOnClickListener(new MyOnClickListener(0));
        this.tab2.setOnClickListener(new MyOnClickListener(1));
        this.tab1.setTextColor(this.selectedColor);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeaContactsListFragment.this.activity, ContactsTeaSearcheActivity.class);
                TeaContactsListFragment.this.startActivity(intent);
            }
        });
        this.disImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during a running download is dropped. Otherwise the server is asked again
                // for the latest contacts file.
                if (TeaContactsListFragment.this.downloading) {
                    return;
                }
                TeaContactsListFragment.this.loadLatestContacts();
            }
        });
        this.returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeaContactsListFragment.this.activity.finish();
            }
        });
        // Starts in the loading state. The content appears after loadLatestContacts either finds
        // the stored data current or finishes a download.
        this.contentLayout.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        loadLatestContacts();
    }

    public TeaContactsListFragment(int initialTab) {
        this.tabCount = 2;
        this.currentIndex = 0;
        this.initialTab = initialTab;
    }

    // Parses the downloaded contact file and stores departments and teachers locally
    private void downloadContacts(final String remoteUrl) {
        // The listener must be in place before start(). This method is called from the task that
        // startDownload creates, after the downloader has been built there.
        this.downloader.setListener(new Downloader.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                LogUtils.logError("当前下载进度", "" + progress);
                // Progress is pushed to the bar through runOnUiThread, since views may only be
                // touched on the UI thread.
                TeaContactsListFragment.this.activity.runOnUiThread(() -> TeaContactsListFragment.this.progressBar.setProgress(progress));
            }

            @Override
            public void onDownloadCompleted(File filePath) {
                LogUtils.logError("downloadCompleted", "执行完成");
                // The file text goes through BaseJsonHandler.decodeResponse before parsing. The
                // result must be a JSON object with "allTeacher" and "departInfo" entries.
                String contacts = FileUtils.readTextFile(filePath);
                String responseJson = BaseJsonHandler.decodeResponse(contacts);
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(responseJson);
                        String teaArray = Function.getInstance().getString(jsonObject, "allTeacher");
                        String seniorArray = Function.getInstance().getString(jsonObject, "departInfo");
                        LogUtils.logError("allTeacher", teaArray);
                        LogUtils.logError("departInfo", seniorArray);
                        List<SeniorBean> seniors = JsonParser.fromJson(seniorArray, new TypeToken<ArrayList<SeniorBean>>() {
                        });
                        // Department rows are replaced only when the parsed list is non-null and
                        // non-empty; otherwise the old rows stay.
                        if (seniors != null && seniors.size() > 0) {
                            DbHelper.deleteAllOf(SeniorBean.class);
                            DbHelper.saveAll(seniors);
                        }
                        // Teachers are replaced only when the array text is non-empty and not
                        // "[]". Each object maps name, departments, phonenum, gzdh and num onto
                        // the bean, plus the integer txlsfxs.
                        if (!TextUtils.isEmpty(teaArray) && !"[]".equals(teaArray)) {
                            List<ContactsBean> teaBeans = new ArrayList<>();
                            JSONArray array = new JSONArray(teaArray);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject teacherJson = array.getJSONObject(i);
                                ContactsBean teaBean = new ContactsBean();
                                teaBean.setXM(Function.getInstance().getString(teacherJson, "name"));
                                teaBean.setJTDZ(Function.getInstance().getString(teacherJson, "departments"));
                                teaBean.setSJH(Function.getInstance().getString(teacherJson, "phonenum"));
                                teaBean.setJTDH(Function.getInstance().getString(teacherJson, "gzdh"));
                                teaBean.setXH(Function.getInstance().getString(teacherJson, "num"));
                                teaBean.setTxlsfxs(Function.getInstance().getInteger(teacherJson, "txlsfxs"));
                                String firstWord = TeaContactsListFragment.this.pinyinHelper.toPinYinHeadChar(Function.getInstance().getString(teacherJson, "name"));
                                teaBean.setPinYinHeadChar(firstWord);
                                String pinyin = TeaContactsListFragment.this.pinyinHelper.toPinYin(Function.getInstance().getString(teacherJson, "name"));
                                // The index letter is the upper-cased first pinyin character, so
                                // "zhang" gives "Z". An empty pinyin gives "", and that or any
                                // first character outside A-Z, such as a digit, is filed under
                                // "#", the entry the name list's side bar sends to the top.
                                String firstLetter = !TextUtils.isEmpty(pinyin) ? pinyin.substring(0, 1).toUpperCase() : "";
                                if (firstLetter.matches("[A-Z]")) {
                                    teaBean.setFirstPinYin(firstLetter);
                                } else {
                                    teaBean.setFirstPinYin("#");
                                }
                                teaBean.setXMPY(pinyin);
                                teaBean.setPinYin(pinyin);
                                teaBeans.add(teaBean);
                            }
                            // Old teacher rows are deleted only after the whole array has parsed,
                            // so a JSONException partway through leaves the table unchanged.
                            DbHelper.deleteAllOf(ContactsBean.class);
                            DbHelper.saveAll(teaBeans);
                        }
                        // The path is saved only when parsing did not throw; after a JSONException
                        // the stored value is left as it was.
                        PrefsHelper.putString(TeaContactsListFragment.this.activity, "teacherContact", remoteUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs however parsing ends. It clears downloading and, if the fragment is
                    // still attached, builds the tabs from whatever the database now holds.
                    // initFragments uses the child fragment manager, which needs the fragment to
                    // be attached.
                    TeaContactsListFragment.this.activity.runOnUiThread(() -> {
                        TeaContactsListFragment.this.downloading = false;
                        if (TeaContactsListFragment.this.isAdded()) {
                            TeaContactsListFragment.this.loadingText.setText("更新完成");
                            TeaContactsListFragment.this.progressBar.setVisibility(View.GONE);
                            TeaContactsListFragment.this.initFragments();
                        }
                        LoadingDialog.dismiss(TeaContactsListFragment.this.activity);
                    });
                }
            }

            @Override
            public void onDownloadFailed(Exception e) {
                // A failed download only clears the flag. The loading views stay up, and the
                // reload image can start another attempt.
                TeaContactsListFragment.this.activity.runOnUiThread(() -> TeaContactsListFragment.this.downloading = false);
            }
        });
        this.downloader.start();
    }

    // Reuses the stored contacts while the server still points at the same file, otherwise downloads it again
    private void loadLatestContacts() {
        // The response's "data" field is the contacts file path or URL. It is compared with the
        // value saved after the last successful parse.
        ServerRequestParams params = new ServerRequestParams("getLatestTeacherContact");
        com.ab.http.e.a(this.activity).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this.activity, true, params) {
            @Override
            public void handleData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String contactsUrl = Function.getInstance().getString(jsonObject, "data");
                    String oldUrl = PrefsHelper.getString(TeaContactsListFragment.this.activity, "teacherContact");
                    List<SeniorBean> seniorList = DbHelper.queryAll(SeniorBean.class);
                    // Downloads when nothing was stored yet, when the server names a different
                    // file, or when the department table is empty. Otherwise the tabs are built
                    // from the stored rows without any download.
                    if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(contactsUrl) || seniorList.size() <= 0) {
                        if (!TextUtils.isEmpty(oldUrl)) {
                            // With a stored value present, the local file named after the new
                            // path's last segment is deleted first. For "files/t.json" the name is
                            // "/t.json", slash included. contactsUrl must contain a '/' for this
                            // substring.
                            String fileName = contactsUrl.substring(contactsUrl.lastIndexOf("/"));
                            String filePath = BaseApplication.getInstance().getPaperPath() + "/" + fileName;
                            FileUtils.deleteFile(filePath);
                        }
                        TeaContactsListFragment.this.contentLayout.setVisibility(View.GONE);
                        TeaContactsListFragment.this.noDataLayout.setVisibility(View.VISIBLE);
                        TeaContactsListFragment.this.progressBar.setVisibility(View.VISIBLE);
                        TeaContactsListFragment.this.startDownload(contactsUrl);
                    } else {
                        TeaContactsListFragment.this.initFragments();
                        TeaContactsListFragment.this.contentLayout.setVisibility(View.VISIBLE);
                        TeaContactsListFragment.this.noDataLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startDownload(String remoteFilePath) {
        // A path without "http" is joined to the API base with "index.php" removed, so base
        // "a/index.php" and path "f/t.json" give "a/f/t.json". The local copy goes into the paper
        // directory under the path's last segment.
        String fileUrl = remoteFilePath.contains("http") ? remoteFilePath : AppConfig.secondaryApiUrl.replace("index.php", "") + remoteFilePath;
        String fileName = remoteFilePath.substring(remoteFilePath.lastIndexOf("/"));
        String fileAddress = BaseApplication.getInstance().getPaperPath() + "/" + fileName;
        this.downloader = new Downloader(fileUrl, fileAddress);
        // Set before the task runs, so reload taps are ignored from this point on.
        this.downloading = true;
        AsyncTask task = TaskExecutor.createTask();
        BackgroundTask backgroundTask = new BackgroundTask();
        backgroundTask.setCallback(new TaskCallback() {
            @Override
            public void doInBackground() {
                super.doInBackground();
                // downloadContacts receives remoteFilePath, not the expanded fileUrl, and saves it
                // to preferences. That keeps it equal to the "data" value loadLatestContacts
                // compares against.
                TeaContactsListFragment.this.downloadContacts(remoteFilePath);
            }
        });
        task.execute(new BackgroundTask[]{backgroundTask});
    }

    private void switchTab(int position) {
        // one is the width of a tab: 2 * 170 + 200 = 540 in the initViews example, so the cursor
        // for tab 1 sits 540 pixels right of the cursor for tab 0.
        int one = (this.cursorOffset * 2) + this.cursorWidth;
        Animation animation = new TranslateAnimation(this.currentIndex * one, one * position, 0.0f, 0.0f);
        // Keeps the cursor drawn at the end position, since the animation does not move the view
        // itself.
        animation.setFillAfter(true);
        animation.setDuration(100L);
        this.cursor.startAnimation(animation);
        // The cursor animation runs even when the same tab is tapped again; only the fragment
        // changes are skipped.
        if (this.currentIndex == position) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.hide(this.fragments[this.currentIndex]);
        // The name list is added to the container the first time its tab is selected and only
        // shown afterwards. Hidden fragments stay added.
        if (!this.fragments[position].isAdded()) {
            ft.add(R.id.content, this.fragments[position]).show(this.fragments[position]);
        } else {
            ft.show(this.fragments[position]);
        }
        ft.commitAllowingStateLoss();
        // Tab 0's fragment got its visibility hint in initFragments. Other tabs get the hint each
        // time they are selected.
        if (position > 0) {
            this.fragments[position].setUserVisibleHint(true);
        }
        this.currentIndex = position;
    }

    // Highlights the tapped tab's label and dims the other one, then switches tabs. Only indexes 0
    // and 1 change the colours.
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (this.index) {
                case 0:
                    TeaContactsListFragment.this.tab1.setTextColor(TeaContactsListFragment.this.selectedColor);
                    TeaContactsListFragment.this.tab2.setTextColor(TeaContactsListFragment.this.normalColor);
                    break;
                case 1:
                    TeaContactsListFragment.this.tab2.setTextColor(TeaContactsListFragment.this.selectedColor);
                    TeaContactsListFragment.this.tab1.setTextColor(TeaContactsListFragment.this.normalColor);
                    break;
            }
            TeaContactsListFragment.this.switchTab(this.index);
        }
    }
}

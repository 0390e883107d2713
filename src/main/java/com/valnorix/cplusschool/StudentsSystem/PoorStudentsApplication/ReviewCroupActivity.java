/*
 * Lets the user pick people from a list sorted by pinyin, with a letter side bar, and returns the
 * picks to the caller. The candidates come from AppConfig.groupPersons when that cache has
 * entries, and otherwise from a server request whose rows are sorted before display.
 * selectedPersons is one list shared by the main list adapter and the horizontal strip of chosen
 * names, so both show the same selection. Row taps go through update, and tapping a name in the
 * strip unchecks that person in the full list. Confirming returns the selection as the "showlist"
 * extra and writes the full list, with its checked flags, back to the shared cache.
 */
package com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.e;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.adapter.ReviewAdapter;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.bean.GroupPersonBean;
import com.valnorix.cplusschool.StudentsSystem.PoorStudentsApplication.util.PinYinComparator;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.LogUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.StringValidator;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.widget.SideBar;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the row listener of ReviewAdapter; click sends every reported view to update,
 * which reads the row index from the view tag.
 */
public class ReviewCroupActivity extends ImmersiveBaseActivity implements ReviewAdapter.OnReviewClickListener {

    private ListView listView;
    private TextView dialogText;
    private ReviewAdapter adapter;
    private SharePreferenceUtils prefs;
    /**
     * Read from preferences in initView; getData uses it to choose which stored code goes out as
     * classID, and for -1 or any other value neither classID nor type is put in the request.
     */
    private int yearType = -1;//1 按班级查询，2 按学院查询
    private SideBar sideBar;
    private TextView confirmButton;
    private RecyclerView recyclerView;
    private SelectedPersonAdapter selectedAdapter;
    /**
     * The same list object backs SelectedPersonAdapter and is handed to the main adapter, so it is
     * only changed in place; assigning a new list would leave both adapters on the old one.
     */
    private List<GroupPersonBean> selectedPersons;

    private StringValidator pinyinHelper;
    private List<GroupPersonBean> persons;
    private EditText searchEdit;
    private ImageView returnButton;
    /**
     * update takes an empty list to mean no filter is active and then indexes persons instead.
     */
    private List<GroupPersonBean> filteredPersons;//过滤后的列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poor_student_review_group);
        initView();
    }

    private void initView() {
        prefs = new SharePreferenceUtils(this);
        yearType = prefs.getInt("yr_type", -1);

        pinyinHelper = new StringValidator();
        listView = (ListView) findViewById(R.id.lv_tea_contacts_list);
        dialogText = (TextView) findViewById(R.id.tv_tea_contacts_dialog_des);
        sideBar = (SideBar) findViewById(R.id.bar_tea_contacts_sidebar);
        sideBar.setTextView(dialogText);

        confirmButton = (TextView) findViewById(R.id.tv_search);

        selectedPersons = new ArrayList<>();
        persons = new ArrayList<>();

        // Picks from an earlier visit, handed in by the caller; they seed selectedPersons so the
        // count on the confirm button starts from them.
        List<GroupPersonBean> showlists = (List<GroupPersonBean>) getIntent().getSerializableExtra("showlist");
        if (showlists != null) {
            selectedPersons.addAll(showlists);
            confirmButton.setText("确定(" + showlists.size() + ")");
        } else {
            confirmButton.setText("确定(0)");
        }

        // A cache left by an earlier confirm is reused as it is, including each person's checked
        // flag, and no request is sent in that case.
        if (AppConfig.groupPersons.size() > 0) {
            persons.addAll(AppConfig.groupPersons);
            sideBar.setVisibility(View.VISIBLE);
        } else {
            getData();
        }

        // This adapter shares the persons list, so rows added later by getData appear after
        // notifyDataSetChanged without creating a new adapter. It is given the live selection
        // rather than showlists, so a person unchecked here is not forced back on the next bind.
        adapter = new ReviewAdapter(this, persons, this, selectedPersons);
        listView.setAdapter(adapter);
        selectedAdapter = new SelectedPersonAdapter(selectedPersons);

        recyclerView = (RecyclerView) findViewById(R.id.showViews);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal, so the chosen names run in one row above the list.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(selectedAdapter);

        searchEdit = (EditText) findViewById(R.id.et_search);

        returnButton = (ImageView) findViewById(R.id.iv_return);

        filteredPersons = new ArrayList<>();

        setListener();
    }

    @Override
    public void setListener() {

        sideBar.setOnTouchingLetterChangedListener(new SideBar.TouchingLetterListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter maps the first character of the touched letter to the first row of
                // that section, and -1 means no row starts with it; '#' then jumps to the top.
                // Example: touching "B" with no B names leaves the list where it is.
                int position = -1;
                if (s.length() > 0) {
                    position = adapter.getPositionForSection(s.charAt(0));
                }
                if (position != -1) {
                    listView.setSelection(position);
                } else if (s.contains("#")) {
                    listView.setSelection(0);
                }
            }
        });

        selectedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                GroupPersonBean bean = selectedPersons.get(position);
                // The person is looked up in the full list rather than by the stored pos or
                // selpos, which are unset or stale once the list was filtered or changed.
                // filteredPersons holds the same objects, so this also clears a filtered row.
                int selindex = persons.indexOf(bean);//对应在总集合中的下标
                if (selindex >= 0) {
                    persons.get(selindex).setChecked(false);
                }
                // Removed by position only after the bean at that position has been read and
                // unchecked.
                selectedPersons.remove(position);
                selectedAdapter.notifyDataSetChanged();
                ReviewCroupActivity.this.adapter.notifyDataSetChanged();

                // The label count always follows selectedPersons.size(), e.g. 确定(2) after removing
                // one of three picks.
                confirmButton.setText("确定(" + selectedPersons.size() + ")");

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds filteredPersons from persons by substring match of the name
                // against the trimmed text, and an empty box restores the full list. Text of only
                // spaces still has length above zero, but trims to "", which every name contains,
                // so all persons match.
                filteredPersons.clear();
                if (s.length() > 0) {
                    String keyWord = searchEdit.getText().toString().trim();
                    for (GroupPersonBean person : persons) {
                        if (person.getName().contains(keyWord)) {
                            filteredPersons.add(person);
                        }
                        adapter = new ReviewAdapter(ReviewCroupActivity.this, filteredPersons, ReviewCroupActivity.this, null);
                        listView.setAdapter(adapter);
                    }
                } else {
                    adapter = new ReviewAdapter(ReviewCroupActivity.this, persons, ReviewCroupActivity.this, null);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The clear before addAll keeps the cache from holding each person twice, since persons
        // was first filled from this cache.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ReviewCroupActivity.this, ClassGroupManagerActivity.class);
                // The list is sent as a Serializable extra, so the caller gets the picks in the
                // order they were made.
                intent.putExtra("showlist",(Serializable) selectedPersons);
                AppConfig.groupPersons.clear();
                AppConfig.groupPersons.addAll(persons);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Toggles one row. The tag is the row index in the list on screen: filteredPersons when it has
     * entries, else persons. Only persons with sfsq 0 can change; others are ignored. The
     * selection is updated before the flag flips, so isChecked still gives the old state: checked
     * means remove, unchecked means add. Example: with three picks, tapping an unchecked row makes
     * four and the label reads 确定(4).
     */
    public void update(View view) {

        GroupPersonBean bean;
        int pos = (int) view.getTag();
        if (filteredPersons.size() == 0) {
            bean = persons.get(pos);
        } else {
            bean = filteredPersons.get(pos);
        }
        if (bean.getSfsq() == 0) {
            if (bean.isChecked()) {
                if (selectedPersons.contains(bean)) {
                    selectedPersons.remove(bean);
                    selectedAdapter.notifyDataSetChanged();
                }
            } else {
                selectedPersons.add(bean);
                selectedAdapter.notifyDataSetChanged();
            }

            confirmButton.setText("确定(" + selectedPersons.size() + ")");
            bean.setChecked(!bean.isChecked());
            LogUtils.logError("TAG", persons.size() + "");
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Both branches call update, so a tap on the checkbox or anywhere else the adapter reports
     * counts as a toggle.
     */
    @Override
    public void click(View view) {

        switch (view.getId()) {
            case R.id.checkbox:
                update(view);
                break;
            default:
                update(view);
                break;
        }
    }

    /**
     * Requests the roster for the stored class or college code. The handler skips the row whose
     * yhbh equals the user's trimmed ROLE_ID, builds a GroupPersonBean with name and pinyin fields
     * for every other row, appends them to persons and sorts.
     */
    @Override
    public void getData() {

        final String roleId = prefs.getString("ROLE_ID", "");
        String apiUrl = AppConfig.secondaryApiUrl;
        final ServerRequestParams p = new ServerRequestParams("getNeedyStudentDetailForClass");
        if (yearType == 1) {
            p.put("classID", prefs.getString("BJDM", ""));
            p.put("type", 1);
        } else if (yearType == 2) {
            p.put("classID", prefs.getString("YXDM", ""));
            p.put("type", 2);
        }

        e.a(this).a(apiUrl, p, new BaseJsonHandler(this, true, p) {
            @Override
            public void handleData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String dataString = Function.getInstance().getString(object, "data");
                    // An empty roster returns before the side bar is shown, so persons stays as it
                    // was.
                    if (dataString == "" || "[]".equals(dataString))
                        return;
                    JSONArray jsonArray = null;
                    GroupPersonBean gpb = null;
                    List<GroupPersonBean> administativePersons = new ArrayList<>();
                    jsonArray = new JSONArray(dataString);
                    sideBar.setVisibility(View.VISIBLE);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject obj = jsonArray.getJSONObject(j);
                        String cjb = Function.getInstance().getString(obj, "yhbh");
                        cjb = cjb.trim();
                        // Rows whose trimmed yhbh equals the current user's ROLE_ID are left out
                        // of the list.
                        if (!cjb.equals(roleId.trim())) {
                            String xm = Function.getInstance().getString(obj, "xm");
                            xm = xm.trim();
                            String pinYin = pinyinHelper.toPinYin(xm);
                            String firstPinYin = "";
                            if (!TextUtils.isEmpty(pinYin)) {
                                firstPinYin = pinYin.substring(0, 1).toUpperCase();
                            }
                            gpb = new GroupPersonBean();
                            gpb.setName(xm);
                            gpb.setSfsq(Function.getInstance().getInteger(obj,"sfsq"));
                            gpb.setSutno(cjb);
                            gpb.setXMPY(pinYin);
                            gpb.setChecked(false);
                            gpb.setPinYin(pinYin);
                            gpb.setPinYinHeadChar(pinyinHelper.toPinYinHeadChar(xm));
                            // Only a single capital A–Z counts as a section letter; an empty
                            // pinyin or one starting with a digit or other sign is filed under
                            // "#".
                            if (firstPinYin.matches("[A-Z]")) {
                                gpb.setFirstPinYin(firstPinYin);
                            } else {
                                gpb.setFirstPinYin("#");
                            }
                            administativePersons.add(gpb);
                        }
                    }

                    // New rows are added to whatever persons already holds, and the sort below
                    // orders them all together.
                    persons.addAll(administativePersons);
                    sortAndRefresh();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void a() {
                super.a();
            }
        });

    }

    /**
     * Shows only the name of each chosen person. It is bound to selectedPersons itself, so any
     * change to that list needs notifyDataSetChanged here.
     */
    private class SelectedPersonAdapter extends BaseQuickAdapter<GroupPersonBean, BaseViewHolder> {

        public SelectedPersonAdapter(@Nullable List<GroupPersonBean> data) {
            super(R.layout.poor_student_review_group_head_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GroupPersonBean item) {

            helper.setText(R.id.showname, item.getName());
        }
    }

    /**
     * Sorts persons in place with PinYinComparator before handing it to the adapter, so rows that
     * share a first letter sit together for the side bar lookup.
     */
    private void sortAndRefresh() {
        sideBar.setVisibility(View.VISIBLE);
        Collections.sort(persons, new PinYinComparator());
        adapter.setGroupPersons(persons);
        adapter.notifyDataSetChanged();
    }

}

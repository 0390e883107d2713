/*
 * Lets the user confirm the course, the classroom and the list of classes before a sign-in starts,
 * starting from a "confirmCourse" request keyed by the stored ROLE_ID. The response fills the
 * count, course and classroom views and the shared classList, which the inner adapter displays. If
 * the response's currentAddr names a different jash, a dialog offers to switch classRoomId to it.
 * An edit toggle reveals controls that open selection screens for adding a class, changing the
 * course and changing the classroom; their results return through onActivityResult and update
 * classList, courseId and classRoomId. The begin button passes those three values to
 * SignBeginActivity once at least one class and a course id are present.
 */
package com.valnorix.cplusschool.sign;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.CommDialog;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.ClassBean;
import com.valnorix.cplusschool.widget.ListViewInScrollView;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInfoConfirmActivity extends ImmersiveBaseActivity {
    /**
     * These request codes let onActivityResult tell the three selection screens' results apart, so
     * each must stay distinct.
     */
    private static int REQUEST_ADD_CLASS = 0X2001;
    private static int REQUEST_EDIT_CLASS = 0X2002;
    private static int REQUEST_SELECT_CLASSROOM = 0X2003;
    private ImageView backButton;
    private TextView titleView;
    private TextView editTextView;
    private RelativeLayout addLayout;
    private ImageView addButton;
    private TextView countView;
    private TextView courseView;
    private TextView classView;
    private ImageView editButton;
    private ImageView classEditButton;
    private TextView finishView;
    private TextView beginView;
    private ListViewInScrollView classListView;
    private SharePreferenceUtils preferences;
    private MyAdapter adapter;
    /**
     * This is the same list instance the adapter holds, so adding to it or removing from it here
     * is what the ListView shows after notifyDataSetChanged. It is also passed whole to
     * SignBeginActivity.
     */
    private List<ClassBean> classList;
    /**
     * Set from the response's kch, or from the kch of a bean returned by the course edit screen.
     * Begin refuses to proceed while it is empty.
     */
    private String courseId;
    /**
     * Starts as an empty string. It is then replaced by the response's jash, by the classroom
     * screen's result, or by an accepted switch dialog.
     */
    private String classRoomId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sign_info_confirm);
        // init must run before setListener, because the listeners dereference the views that init
        // looks up; init also issues the request.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("签到信息确认");
        addLayout = (RelativeLayout) findViewById(R.id.rl_add);
        addButton = (ImageView) findViewById(R.id.iv_add);
        countView = (TextView) findViewById(R.id.tv_yd_count);
        courseView = (TextView) findViewById(R.id.tv_course);
        editTextView = (TextView) findViewById(R.id.tv_sign_edit);
        editButton = (ImageView) findViewById(R.id.iv_edit);
        classView = (TextView) findViewById(R.id.tv_class);
        classEditButton = (ImageView) findViewById(R.id.iv_class_edit);
        finishView = (TextView) findViewById(R.id.tv_finish);
        classListView = (ListViewInScrollView) findViewById(R.id.lv_class_list);
        beginView = (TextView) findViewById(R.id.tv_sign_in_begin);

        classList = new ArrayList<>();
        // The adapter is built before getData is called, so handleData can notify it.
        adapter = new MyAdapter(classList);
        classListView.setAdapter(adapter);
        getData();
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams params = new ServerRequestParams("confirmCourse");
        // The ROLE_ID preference, defaulting to an empty string, is supplied under the key userid.
        params.a("userid", preferences.getString("ROLE_ID", ""));
        e.a(this).a(url, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String data) {
                try {
                    // Any JSONException, whether from malformed data or a bad array element, lands
                    // in the catch and shows the not-found dialog. Views and list entries set
                    // before the failure keep their values.
                    JSONObject jsonObject = new JSONObject(data);
                    int count = Function.getInstance().getInteger(jsonObject, "count");
                    String kcmc = Function.getInstance().getString(jsonObject, "kcmc");
                    String jashname = Function.getInstance().getString(jsonObject, "jashname");
                    classRoomId = Function.getInstance().getString(jsonObject, "jash");
                    courseId = Function.getInstance().getString(jsonObject, "kch");


                    // This shows the response's own count. Later adds and deletes replace it with
                    // the sum of the class counts via updateTotalCount.
                    countView.setText(count + "");
                    courseView.setText(kcmc);
                    classView.setText(jashname);
                    String currentAddr = Function.getInstance().getString(jsonObject, "currentAddr");
                    String dataStr = Function.getInstance().getString(jsonObject, "data");
                    // The data field holds a JSON array as a string and is skipped when empty or
                    // "[]". Each element becomes a ClassBean appended to classList, with no bjdm
                    // duplicate check, unlike the add path. For example, a two-element array adds
                    // two rows.
                    if (!TextUtils.isEmpty(dataStr) && !"[]".equals(dataStr)) {
                        JSONArray jsonArray = new JSONArray(dataStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject classJson = jsonArray.getJSONObject(i);
                            ClassBean classItem = new ClassBean();
                            classItem.setBjdm(Function.getInstance().getString(classJson, "bjdm"));
                            classItem.setBjm(Function.getInstance().getString(classJson, "bjm"));
                            classItem.setZydm(Function.getInstance().getString(classJson, "zydm"));
                            classItem.setZymm(Function.getInstance().getString(classJson, "zymm"));
                            classItem.setCount(Function.getInstance().getInteger(classJson, "count"));
                            classList.add(classItem);
                        }
                    }

                    // The adapter is notified once after the loop, even when no rows were added.
                    adapter.notifyDataSetChanged();
                    // currentAddr is parsed as a single object, and the switch dialog appears only
                    // when its jash differs from classRoomId. For example, a response jash of
                    // "102" with a currentAddr jash of "101" shows the dialog; equal values show
                    // nothing.
                    if (!TextUtils.isEmpty(currentAddr) && !"[]".equals(currentAddr)) {
                        JSONObject currentObj = new JSONObject(currentAddr);
                        String currentJashname = Function.getInstance().getString(currentObj, "jashname");
                        String currentJash = Function.getInstance().getString(currentObj, "jash");
                        if (!classRoomId.equals(currentJash)) {
                            showSwitchLocationDialog(currentJash, currentJashname);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showNotFoundDialog();
                }
            }

            @Override
            public void a(int statusCode, String content, Throwable throwable) {
                // Besides the base handling, this override shows the same not-found dialog used
                // for parse errors.
                super.a(statusCode, content, throwable);
                showNotFoundDialog();
            }
        });

    }

    @Override
    protected void setListener() {
        super.setListener();
        // Entering edit mode shows the add layout, both edit icons and finish, and hides edit and
        // begin, so begin cannot be pressed while editing. Finish reverses exactly these changes.
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLayout.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                classEditButton.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.VISIBLE);
                editTextView.setVisibility(View.GONE);
                beginView.setVisibility(View.GONE);
                adapter.setEditMode(true);
            }
        });

        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addLayout.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                classEditButton.setVisibility(View.GONE);
                finishView.setVisibility(View.GONE);
                editTextView.setVisibility(View.VISIBLE);
                beginView.setVisibility(View.VISIBLE);
                adapter.setEditMode(false);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInfoConfirmActivity.this, SignSelectListActivity.class);
                // The same selection screen serves both add and edit: flag 1 here, and flag 2 with
                // the current class ids below.
                intent.putExtra("flag", 1);
                startActivityForResult(intent, REQUEST_ADD_CLASS);
                adapter.notifyDataSetChanged();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classList != null && classList.size() > 0) {
                    // The bjdm values are joined with commas and the trailing comma is dropped.
                    // The size check guarantees a character exists for deleteCharAt. For example,
                    // classes "A" and "B" give "A,B".
                    StringBuilder classIds = new StringBuilder();
                    for (int i = 0; i < classList.size(); i++) {
                        classIds.append(classList.get(i).getBjdm()).append(",");
                    }
                    classIds.deleteCharAt(classIds.length() - 1);
                    Intent intent = new Intent(SignInfoConfirmActivity.this, SignSelectListActivity.class);
                    intent.putExtra("flag", 2);
                    intent.putExtra("classId", classIds.toString());
                    startActivityForResult(intent, REQUEST_EDIT_CLASS);
                } else {
                    MessageUtils.getInstance().showToastWithContext(SignInfoConfirmActivity.this, "请先选择班级");
                }
            }
        });

        classEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignInfoConfirmActivity.this, SignSelectClassRoomListActivity.class);
                startActivityForResult(intent, REQUEST_SELECT_CLASSROOM);
            }
        });

        beginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The class list is checked before the course id, and only when both are present
                // does SignBeginActivity start.
                if (classList == null || classList.size() == 0) {
                    MessageUtils.getInstance().showToastWithContext(SignInfoConfirmActivity.this, "签到班级暂未选择");
                } else {
                    if (TextUtils.isEmpty(courseId)) {
                        MessageUtils.getInstance().showToastWithContext(SignInfoConfirmActivity.this, "签到课程暂未选择");
                    } else {
                        Intent intent = new Intent(SignInfoConfirmActivity.this, SignBeginActivity.class);
                        // classList is always the ArrayList created in init, which is
                        // Serializable, so the cast holds.
                        intent.putExtra("classList", (Serializable) classList);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("classRoomId", classRoomId);
                        startActivity(intent);
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled or failed child screen leaves the list,
        // course and classroom unchanged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // An edit result replaces only the course (kch and kcmc); classList is left
                // unchanged here.
                if (requestCode == REQUEST_EDIT_CLASS) {
                    ClassBean bean = (ClassBean) data.getSerializableExtra("classBean");
                    if (bean != null) {
                        courseId = bean.getKch();
                        courseView.setText(bean.getKcmc());
                    }

                } else if (requestCode == REQUEST_ADD_CLASS) {
                    ClassBean bean = (ClassBean) data.getSerializableExtra("classBean");
                    if (bean != null) {
                        // A returned class is added only if no existing entry has the same bjdm.
                        // For example, with "A" and "B" listed, a returned "B" is skipped, but the
                        // count is still recomputed.
                        boolean isAdd = true;
                        for (ClassBean classItem : classList) {
                            if (classItem.getBjdm().equals(bean.getBjdm())) {
                                isAdd = false;
                            }
                        }
                        if (isAdd) {
                            classList.add(bean);
                        }
                        if (adapter == null) {
                            adapter = new MyAdapter(classList);
                            classListView.setAdapter(adapter);
                        }
                        adapter.notifyDataSetChanged();
                        // The total is now the sum of the class counts, replacing the count from
                        // the response.
                        updateTotalCount();
                    }
                } else if (requestCode == REQUEST_SELECT_CLASSROOM) {
                    // Both the classroom id and its displayed name come straight from the result
                    // extras, without checks.
                    String classRoomName = data.getStringExtra("classRoomName");
                    classRoomId = data.getStringExtra("classRoomId");
                    classView.setText(classRoomName);
                }
            }
        }
    }

    /**
     * Sums getCount over classList; an empty list shows "0". For example, classes with counts 30
     * and 28 show "58".
     */
    private void updateTotalCount() {
        int count = 0;
        for (ClassBean classBean : classList) {
            count += classBean.getCount();
        }
        countView.setText(count + "");
    }


    /**
     * Rows come from the list passed in, while deletion removes from the outer classList. Both are
     * the same instance from init.
     */
    public class MyAdapter extends BaseAdapter {
        private List<ClassBean> classes;
        private boolean editMode;

        public MyAdapter(List<ClassBean> classBeans) {
            classes = classBeans;
        }

        /**
         * Redraws every row, so each delete icon's visibility follows the new mode.
         */
        public void setEditMode(boolean isEdit) {
            this.editMode = isEdit;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return classes.size();
        }

        @Override
        public Object getItem(int position) {
            return classes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and binds a new holder to it.
            ItemHolder holder = new ItemHolder();
            convertView = View.inflate(SignInfoConfirmActivity.this, R.layout.sign_info_confirm_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_del);
            convertView.setTag(holder);

            holder.nameView.setText(classes.get(position).getBjm());
            if (editMode) {
                holder.deleteView.setVisibility(View.VISIBLE);
            } else {
                holder.deleteView.setVisibility(View.GONE);
            }
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time. The following
                    // notifyDataSetChanged rebinds every row, so later rows get listeners with
                    // their shifted positions. The total is then recomputed.
                    classList.remove(position);
                    notifyDataSetChanged();
                    updateTotalCount();
                }
            });
            return convertView;
        }

        class ItemHolder {
            private TextView nameView;
            private ImageView deleteView;

        }
    }

    /**
     * A single-button dialog whose listener only dismisses it; no state changes.
     */
    private void showNotFoundDialog() {
        final CommDialog dialog = new CommDialog(SignInfoConfirmActivity.this);
        dialog.showSignDialogSimple("知道了", "提示", "当前时间没有查到您的教室课程信息,请手动点击编辑教室课程", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean flag) {
                dialog.dismissDialog();
            }
        });
    }

    /**
     * Only a true result adopts the located classroom's id and name and dismisses the dialog. On
     * false, this listener changes nothing and does not dismiss the dialog.
     */
    private void showSwitchLocationDialog(final String currentJash, final String currentJashname) {
        final CommDialog dialog = new CommDialog(SignInfoConfirmActivity.this);
        dialog.showInfoDialogNoCancel("否", "切换", "提示", "当前定位到的教室是" + currentJashname + ",是否切换到" +
                "当前教室?", new CommDialog.ConfirmListener() {
            @Override
            public void onResult(boolean flag) {
                if (flag) {
                    classRoomId = currentJash;
                    dialog.dismissDialog();
                    classView.setText(currentJashname);
                }
            }
        });
    }
}

/*
 * Shows a teacher the make-up sign-in requests for the record whose id arrives as the "tls_id"
 * intent extra, and lets the teacher approve or refuse each one. onCreate runs init to find the
 * views and build the list and adapter, then getData to send the showRetroactiveListById request,
 * then setListener. The activity owns the signBeans list, and the adapter holds the same instance,
 * so every reload clears and refills that one list. The row buttons call handleRetroactive. The
 * list reloads after that call succeeds, and also when the detail screen returns RESULT_OK.
 */
package com.valnorix.cplusschool.sign;

import app.common.util.DateUtil;
import app.util.json.JsonParser;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.DateFormatter;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;
import com.valnorix.cplusschool.sign.bean.SignBean;
import com.valnorix.cplusschool.sign.bean.SignListBean;

import edu.cn.sdcetCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SignPatchListTeacherActivity extends ImmersiveBaseActivity {

    private ImageView ivReturn;
    private TextView tvTitle;
    private ListView lvList;

    /**
     * Wraps signBeans by reference. Replacing the signBeans field with a new list would leave the
     * adapter showing the old one.
     */
    private MyAdapter adapter;
    private List<SignBean> signBeans;

    private RelativeLayout rlNoData;
    private ImageView ivRefresh;

    /**
     * Sent with the detail screen's startActivityForResult. onActivityResult checks it so that
     * only results from that screen trigger a reload.
     */
    private static int REQUEST_CODE = 0x1021;

    @Override
    protected void init() {
        super.init();

        ivReturn = (ImageView) findViewById(R.id.iv_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("补签申请列表");
        lvList = (ListView) findViewById(R.id.lv_list);
        rlNoData = (RelativeLayout) findViewById(R.id.rl_nodata);
        ivRefresh = (ImageView) findViewById(R.id.iv_dis);

        signBeans = new ArrayList<>();
        // The adapter and the activity share this list. handleData changes it and then calls
        // notifyDataSetChanged.
        adapter = new MyAdapter(signBeans);
        lvList.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        super.getData();
        String url = AppConfig.secondaryApiUrl;
        String tls_id = getIntent().getStringExtra("tls_id");
        ServerRequestParams srp = new ServerRequestParams("showRetroactiveListById");
        srp.put("id", tls_id);
        // BaseJsonHandler is built with this activity and the same params. handleData, showToast
        // or onFailure runs once the response or error arrives.
        e.a(this).a(url, srp, new BaseJsonHandler(this, true, srp) {

            @Override
            public void handleData(String response) {
                // The list is cleared before parsing, so a reload never adds rows on top of
                // earlier ones. In the empty branch the ListView is hidden instead of refreshed.
                signBeans.clear();
                SignListBean bean = JsonParser.fromJson(response, SignListBean.class);
                // Three cases count as no data: the parser returns null, the data is null, or the
                // data list has zero entries.
                if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
                    rlNoData.setVisibility(View.VISIBLE);
                    lvList.setVisibility(View.GONE);
                } else {
                    rlNoData.setVisibility(View.GONE);
                    lvList.setVisibility(View.VISIBLE);
                    signBeans.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void showToast(String error) {
                // An error message from the handler also switches to the no-data view. The refresh
                // icon can then call getData again.
                super.showToast(error);
                rlNoData.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String error_msg, Throwable throwable) {
                // On a network or HTTP failure the base handling runs first, then the no-data view
                // replaces the list.
                super.onFailure(statusCode, error_msg, throwable);
                rlNoData.setVisibility(View.VISIBLE);
                lvList.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SignPatchListTeacherActivity.this, SignPatchDetailTeacherActivity.class);
                // The cast makes putExtra store the bean as a Serializable extra. The detail
                // screen receives it under the key "signBean".
                intent.putExtra("signBean", (Serializable) signBeans.get(position));
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass. If the detail screen is cancelled or returns any other result,
        // the current list stays as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            getData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sign_patch_list_teacher);

        // init must run before getData and setListener. The response callbacks and the listeners
        // use the views and the list that init creates.
        init();
        getData();
        setListener();
    }

    /**
     * Each row shows one SignBean from the shared list. The row's agree and refuse buttons act on
     * that bean's position.
     */
    class MyAdapter extends BaseAdapter {
        private List<SignBean> beans;

        public MyAdapter(List<SignBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored. Each row's click
            // listeners therefore capture the position of that call.
            PatchViewHolder holder = new PatchViewHolder();
            convertView = View.inflate(SignPatchListTeacherActivity.this, R.layout.sign_patch_list_item_teacher, null);
            holder.patchTitle = (TextView) convertView.findViewById(R.id.tv_patch_title);
            holder.patchReason = (TextView) convertView.findViewById(R.id.tv_patch_reason);
            holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
            holder.signTime = (TextView) convertView.findViewById(R.id.tv_sign_time);
            holder.patchAgree = (TextView) convertView.findViewById(R.id.tv_patch_agree);
            holder.patchRefuse = (TextView) convertView.findViewById(R.id.tv_patch_refuse);
            convertView.setTag(holder);

            // The title is the applicant's xm value followed by the fixed request suffix. Under it
            // go the aci_remark reason and the bjm class name.
            holder.patchTitle.setText(beans.get(position).getXm() + "申请补签");
            holder.patchReason.setText(beans.get(position).getAci_remark());
            holder.className.setText(beans.get(position).getBjm());
            // The creation time aci_creattime is formatted with the pattern yyyy-MM-dd HH:mm.
            String signDate = DateFormatter.format(beans.get(position).getAci_creattime(), "yyyy-MM-dd HH:mm");
            signDate += " " + DateUtil.format(signDate, "yyyy-MM-dd HH:mm");
            holder.signTime.setText(signDate);

            // The final position is captured here. The agree button sends state 1 and the refuse
            // button sends state 2.
            holder.patchAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRetroactive(position, 1);
                }
            });

            holder.patchRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRetroactive(position, 2);
                }
            });

            return convertView;
        }

        class PatchViewHolder {
            private TextView patchTitle;
            private TextView patchReason;
            private TextView className;
            private TextView signTime;
            private TextView patchAgree;
            private TextView patchRefuse;
        }
    }

    /**
     * 处理补签申请
     *
     * @param state 1 通过   2拒绝
     */
    private void handleRetroactive(int position, int state) {
        String url = AppConfig.secondaryApiUrl;
        ServerRequestParams srp = new ServerRequestParams("handleRetroactiveById");
        // The id is read from signBeans when the button is clicked, using the position the row
        // captured. The list must not have changed size since the row was drawn.
        srp.put("id", signBeans.get(position).getAci_id());
        srp.put("state", state);
        e.a(this).a(url, srp, new BaseJsonHandler(this, true, srp) {

            @Override
            public void handleData(String response) {
                MessageUtils.getInstance().showToastWithContext(SignPatchListTeacherActivity.this, "处理成功");
                // After success a toast is shown and the list is fetched again, so the handled
                // request shows its new state. Failures fall to the default handling in
                // BaseJsonHandler.
                getData();
            }
        });
    }
}

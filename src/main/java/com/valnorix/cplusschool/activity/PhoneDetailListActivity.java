/*
 * Loads one department's phone rows and shows them in a list whose phone icon opens the dialer.
 * onCreate wires the views in init, then getData sends "showDepartmentPhones" with the department
 * id. The answer goes through parsePhones into the shared phones list, and the no-data layout
 * replaces the list when that list is empty. PhoneAdapter and parsePhones are static and
 * package-visible, so SearchePhoneActivity reuses them for its search results.
 */
package com.valnorix.cplusschool.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.e;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The office phones of one department of the phone book ("dapId", "dname"); a row's phone icon
 * dials the number.
 */
public class PhoneDetailListActivity extends ImmersiveBaseActivity {
    private ListView phoneList;
    private RelativeLayout noDataLayout;
    private PhoneAdapter adapter;
    /**
     * The adapter holds this same list instance, so handleData must clear and refill it rather
     * than assign a new list, or the adapter would keep showing the old rows.
     */
    private final List<String[]> phones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_detail_list);
        // init has to run before getData, because handleData uses adapter, phoneList and
        // noDataLayout, which are only set in init.
        init();
        getData();
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("dname"));
        ((ImageView) findViewById(R.id.iv_return)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneList = (ListView) findViewById(R.id.lv_phone_detail_list);
        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata);
        adapter = new PhoneAdapter(this, phones);
        phoneList.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        ServerRequestParams params = new ServerRequestParams("showDepartmentPhones");
        params.put("dd_id", getIntent().getStringExtra("dapId"));
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                // The list is cleared before parsing, so a failed parse leaves it empty rather
                // than holding the previous answer, and the no-data layout then shows.
                phones.clear();
                try {
                    // parsePhones builds its whole list before addAll runs, so a JSONException on
                    // any item adds nothing; the rows are all or none.
                    phones.addAll(parsePhones(content));
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The two views are switched together from the same test, so exactly one of the
                // list and the no-data layout is visible.
                noDataLayout.setVisibility(phones.isEmpty() ? View.VISIBLE : View.GONE);
                phoneList.setVisibility(phones.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** The rows of an answer's data: {name, phone, department}. */
    static List<String[]> parsePhones(String content) throws JSONException {
        List<String[]> rows = new ArrayList<>();
        // "data" is read out as a string through Function and parsed again as an array; a
        // JSONException is thrown if the content is not an object or "data" is not array text.
        JSONArray array = new JSONArray(Function.getInstance().getString(new JSONObject(content), "data"));
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Each row is an array of exactly three strings in the order name, phone, department,
            // and PhoneAdapter.getView reads them by the indices 0, 1 and 2.
            rows.add(new String[]{Function.getInstance().getString(o, "NAME"),
                    Function.getInstance().getString(o, "PHONE"),
                    Function.getInstance().getString(o, "DD_NAME")});
        }
        // Rows keep the server's array order; an empty array gives an empty list.
        return rows;
    }

    /** A phone row: name, number, department; the call icon dials. */
    static class PhoneAdapter extends BaseAdapter {
        private final Activity activity;
        /**
         * The list is held by reference, not copied, so the owning activity's changes show after
         * notifyDataSetChanged.
         */
        private final List<String[]> rows;

        PhoneAdapter(Activity activity, List<String[]> rows) {
            this.activity = activity;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, because the rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is; every field and the listener are set again
            // below, so nothing from an earlier row stays.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.phone_detail_item, parent, false);
            }
            // row is final so the click listener can capture it; the tap then dials this row's
            // number even if the view is later recycled and rebound.
            final String[] row = rows.get(position);
            ((TextView) convertView.findViewById(R.id.tv_phone_name)).setText(row[0]);
            ((TextView) convertView.findViewById(R.id.tv_phone_number)).setText(row[1]);
            ((TextView) convertView.findViewById(R.id.tv_phone_depart)).setText(row[2]);
            // A new listener is set on every bind, which replaces the one from the row this
            // recycled view showed before.
            convertView.findViewById(R.id.iv_phone_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with "tel:" plus row[1] already filled in and
                    // leaves placing the call to the user.
                    activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + row[1])));
                }
            });
            return convertView;
        }
    }
}

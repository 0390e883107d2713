/*
 * Reuses TileListActivity with its own layout. init adds the order form and fills in the phone
 * from the stored SJH value. commit checks the form, sends addWaterOrder and, on success, calls
 * getData so the list is loaded again. listParams and row serve the booking list, and showsLoading
 * returns false for this screen.
 */
package com.valnorix.cplusschool.SerchFly;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ab.http.e;
import com.valnorix.cplusschool.activity.TileListActivity;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.common.ServerRequestParams;
import com.valnorix.cplusschool.dao.BaseJsonHandler;

import edu.cn.sdcetCSchool.R;

import org.json.JSONObject;

import java.util.Map;

/**
 * 送水预约: books drinking water to an address (addWaterOrder: address, number of buckets, phone) and lists
 * the user's bookings (getWaterOrderList); an empty address or no bucket count is refused.
 */
public class SearchFlyActivity extends TileListActivity {
    private EditText addressEdit, countEdit, phoneEdit;

    @Override
    protected int layoutId() {
        return R.layout.search_fly;
    }

    @Override
    protected String title() {
        return tileTitle("送水预约");
    }

    @Override
    protected void init() {
        super.init();
        addressEdit = (EditText) findViewById(R.id.et_address);
        countEdit = (EditText) findViewById(R.id.et_count);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        phoneEdit.setText(preferenceUtils.getString("SJH", ""));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        // Both fields are trimmed, so an address made only of spaces counts as empty.
        String address = addressEdit.getText().toString().trim();
        String count = countEdit.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入送水地址");
            return;
        }
        // A count of 0 or a negative number is refused with the same prompt as an empty one.
        if (TextUtils.isEmpty(count) || Integer.parseInt(count) < 1) {
            showToast("请输入桶数");
            return;
        }
        ServerRequestParams params = userParams("addWaterOrder");
        params.put("address", address);
        params.put("count", count);
        // The phone is sent as typed, even when empty; only the address and the count are checked.
        params.put("phone", phoneEdit.getText().toString().trim());
        e.a(this).a(AppConfig.secondaryApiUrl, params, new BaseJsonHandler(this, true, params) {
            @Override
            public void handleData(String content) {
                showToast("预约成功");
                // Only the count is cleared, which leaves the address and phone ready for the next
                // booking.
                countEdit.setText("");
                getData();
            }
        });
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getWaterOrderList");
    }

    @Override
    protected boolean showsLoading() {
        return false;
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // Address 3号楼 and count 2 give the title "3号楼  2桶".
        return newRow(str(item, "address") + "  " + str(item, "count") + "桶", str(item, "time") + " " + str(item, "state"));
    }
}

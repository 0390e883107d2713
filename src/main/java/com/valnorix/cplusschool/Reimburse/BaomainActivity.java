/*
 * Supplies TileListActivity's title, request and row hooks for the reimbursement list.
 */
package com.valnorix.cplusschool.Reimburse;

import com.valnorix.cplusschool.activity.TileListActivity;
import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 费用报销: the user's reimbursements (getReimburseList), each with its amount, state and date.
 */
public class BaomainActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("费用报销");
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getReimburseList");
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        // Money 120 and state 已审核 give a subtitle starting "120元 已审核", followed by the time.
        return newRow(str(item, "title"), str(item, "money") + "元 " + str(item, "state") + " " + str(item, "time"));
    }
}

/*
 * Fills the shared tile list with card data. getOneCardInfo is sent with the user's parameters,
 * readHead puts the card number and balance from the reply's top level into the header, and row
 * gives one line per record.
 */
package com.valnorix.cplusschool.activity;

import android.view.View;

import com.valnorix.cplusschool.common.ServerRequestParams;

import org.json.JSONObject;

import java.util.Map;

/**
 * 一卡通: the card's balance and its records (getOneCardInfo), each with its time and amount.
 */
public class OneCardPassActivity extends TileListActivity {
    @Override
    protected String title() {
        return tileTitle("一卡通");
    }

    @Override
    protected ServerRequestParams listParams() {
        return userParams("getOneCardInfo");
    }

    @Override
    protected void readHead(JSONObject json) {
        infoText.setVisibility(View.VISIBLE);
        // For example, cardnum 123 and balance 45.6 give "卡号:123  余额:45.6元".
        infoText.setText("卡号:" + str(json, "cardnum") + "  余额:" + str(json, "balance") + "元");
    }

    @Override
    protected Map<String, String> row(JSONObject item) {
        return newRow(str(item, "jndatetime"), "金额:" + str(item, "price"));
    }
}

/*
 * Shows the address-selection layout only; no views, listeners or data loading are set up here.
 */
package com.valnorix.cplusschool.convenientrepair;

import android.os.Bundle;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class ConvenientRepairSelectAddressAcitivity extends ImmersiveBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.convenient_repair_select_address);

    }
}

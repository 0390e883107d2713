/*
 * Shows a list of choices, passed in as the serializable "sList" extra and titled by "sTitle", and
 * returns the one tapped. Each row displays a SelectBean's description. A tap returns that bean's
 * id and description as typeId and typeDes with RESULT_OK and closes the screen, while the back
 * icon closes with no result.
 */
package com.valnorix.cplusschool.orderschoolbusactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.orderschoolbusactivity.bean.SelectBean;

import edu.cn.sdcetCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice for the pickup booking form ("sList" of SelectBean under the title "sTitle"): the
 * tapped entry goes back as typeId and typeDes.
 */
public class OrderSchoolBusSelectActivity extends ImmersiveBaseActivity {
    private List<SelectBean> choices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_school_bus_select);
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("sTitle"));
        // Unchecked cast: the extra must be a serializable List of SelectBean. A missing extra
        // becomes an empty list, so the loop below never meets a null.
        choices = (List<SelectBean>) getIntent().getSerializableExtra("sList");
        if (choices == null) {
            choices = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        // names is built in the same order as choices, so a clicked position indexes both lists.
        for (SelectBean bean : choices) {
            names.add(bean.getDes());
        }
        ListView listView = findViewById(R.id.lv_select);
        // android.R.layout.simple_list_item_1 shows each description as a single line of text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                result.putExtra("typeId", choices.get(position).getId());
                result.putExtra("typeDes", choices.get(position).getDes());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        ImageView backButton = findViewById(R.id.iv_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

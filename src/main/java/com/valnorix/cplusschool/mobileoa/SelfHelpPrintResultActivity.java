/*
 * Shows the text passed in the `content` extra of the starting Intent in a text view, as the
 * result of a self-help print request. Both the back icon and the confirm button close the screen.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

public class SelfHelpPrintResultActivity extends ImmersiveBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_help_print_result);

        backButton = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("自助打印结果");

        confirmButton = (Button) findViewById(R.id.querenbtn);
        contentView = (TextView) findViewById(R.id.content);

        // A missing extra yields null, which `TextView.setText` shows as empty text.
        String content=getIntent().getStringExtra("content");
        contentView.setText(content);

        setLinsenter();


    }
    /**
     * Back and confirm behave the same: each just finishes this activity.
     */
    public void setLinsenter(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

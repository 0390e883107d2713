/*
 * Lets the user type the message text, then either hands it back to the caller or moves on to
 * choosing recipients, depending on the skipType extra. With skipType 1 the editor is prefilled
 * from "sendContent" and the text is returned through setResult. Any other value, including the
 * default -1 when the extra is missing, starts ShortMessageSelectSendsListActivity instead.
 */
package com.valnorix.cplusschool.shortMessages;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.Utils.MessageUtils;
import com.valnorix.cplusschool.Utils.SystemUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

/**
 * 短信编辑界面
 */
public class ShortMessageEditActivity extends ImmersiveBaseActivity {


    private ImageView returnButton;
    private TextView titleText;
    private TextView nextButton;
    private EditText contentEdit;
    /**
     * Read once in init and checked again on each tap; 1 selects the prefill-and-return path.
     */
    private int skipType;

    @Override
    protected void init() {
        super.init();
        skipType = getIntent().getIntExtra("skipType", -1);
        returnButton = (ImageView) findViewById(R.id.iv_return);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("编辑短信");
        nextButton = (TextView) findViewById(R.id.tv_msg_next);
        contentEdit = (EditText) findViewById(R.id.et_msg_content);
        if (skipType == 1) {
            String sendContent = getIntent().getStringExtra("sendContent");
            contentEdit.setText(sendContent);
            // Places the cursor after the prefilled text so that typing continues at its end.
            contentEdit.setSelection(sendContent.length());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_message_edit);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before the screen changes or the toast appears.
                SystemUtils.hideSoftInputForView(view);
                String content = contentEdit.getText().toString();
                // Empty text never leaves the screen and only shows a toast. Whitespace-only text
                // counts as content, since it is not trimmed.
                if (!TextUtils.isEmpty(content)) {
                    if (skipType == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("sendContent", content);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // This screen stays on the back stack, unlike the skipType 1 path, which
                        // finishes.
                        Intent intent = new Intent(ShortMessageEditActivity.this,
                                ShortMessageSelectSendsListActivity.class);
                        intent.putExtra("sendContent", content);
                        startActivity(intent);
                    }

                } else {
                    MessageUtils.getInstance().showToastWithContext(ShortMessageEditActivity.this, "请编辑短信内容!");
                }
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtils.hideSoftInputForView(v);
                finish();
            }
        });
    }


}

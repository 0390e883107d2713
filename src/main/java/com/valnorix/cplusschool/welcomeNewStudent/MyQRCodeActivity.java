/*
 * Shows the signed-in user's profile details with a QR code that encodes the stored ROLE_ID. init
 * fills in the name, number, major, avatar and school logo from saved preferences, then calls
 * generateQrCode. That method draws the code at nearly screen width and raises this window's
 * brightness so the code is easier to scan. Nothing here fetches data from the network.
 */
package com.valnorix.cplusschool.welcomeNewStudent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.valnorix.cplusschool.Utils.ScreenUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.Utils.GlideManager;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.sdcetCSchool.R;

import java.util.Hashtable;

public class MyQRCodeActivity extends ImmersiveBaseActivity {

    private TextView titleView, nameView, numberView, majorView;
    private ImageView returnButton, headImage, schoolLogo, qrCodeImage;
    private SharePreferenceUtils preferences;
    /**
     * Holds the last generated QR bitmap; it stays null if encoding threw, which skips both the
     * image load and the brightness change.
     */
    Bitmap qrBitmap;

    private void generateQrCode() {
        // Square side in pixels; on a 1080-pixel-wide screen this gives 1070.
        int qrcode_widthHeight = ScreenUtils.getScreenWidth(this) - 10;
        String key = preferences.getString("ROLE_ID", "");
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // UTF-8 lets non-ASCII IDs be encoded, and MARGIN 4 keeps a quiet border four modules
            // wide around the code.
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 4);
            qrBitmap = barcodeEncoder.createBitmap(new com.google.zxing.qrcode.QRCodeWriter().encode(key, BarcodeFormat.QR_CODE, qrcode_widthHeight, qrcode_widthHeight, hints));
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (qrBitmap != null) {
            try {
                Glide.with(MyQRCodeActivity.this).load(qrBitmap).into(qrCodeImage);
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }

            // ***超棒技巧，亮度全开***
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 255 * (1/255) comes to about 1.0, the top of the 0 to 1 screenBrightness range; the
            // change applies to this window's attributes only.
            lp.screenBrightness = Float.valueOf(255) * (1f / 255f);
            getWindow().setAttributes(lp);

        }
    }


    @Override
    protected void init() {
        super.init();
        preferences = new SharePreferenceUtils(this);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("我的二维码");
        headImage = findViewById(R.id.iv_head_icon);
        nameView = findViewById(R.id.tv_name);
        numberView = findViewById(R.id.tv_stu_number);
        majorView = findViewById(R.id.tv_major);
        schoolLogo = findViewById(R.id.iv_school_logo);
        qrCodeImage = findViewById(R.id.iv_qr_code);

        GlideManager.getInstance().loadImage(this, preferences.getString("HEADIMAGE", ""), R.mipmap.im_head2, R.mipmap.im_head2, headImage);
        GlideManager.getInstance().loadImageWithDefaults(this, preferences.getString("schoolIconUrl", ""), schoolLogo);

        nameView.setText(preferences.getString("ROLE_USERNAME", ""));
        numberView.setText(preferences.getString("ROLE_ID", ""));
        majorView.setText(preferences.getString("ZYMC", ""));
        // Runs last in init, so preferences and qrCodeImage are already set when the code is
        // generated.
        generateQrCode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wel_my_qr_code);
        init();
        setListener();
    }

    @Override
    protected void setListener() {
        super.setListener();
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}

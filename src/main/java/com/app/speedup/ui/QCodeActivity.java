package com.app.speedup.ui;

import android.os.Build;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.utils.ImageUtils;
import com.app.speedup.utils.Utils;

/**
 * Shows the order's QR code text (the "qcodeUrl" extra) as a QR image to scan with WeChat.
 */
public class QCodeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qcodeactivity);

        // The light status bar flag exists only from API 23 (M).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Utils.setDarkStatusWhite(true, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(v -> finish());

        String qcodeUrl = getIntent().getStringExtra("qcodeUrl");
        ImageView qcodeView = findViewById(R.id.qcodeView);
        // An empty url gives no bitmap, and the view stays blank.
        qcodeView.setImageBitmap(ImageUtils.createQRCodeBitmap(qcodeUrl, 480, 480));
    }
}

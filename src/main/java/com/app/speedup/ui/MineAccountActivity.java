/*
 * Screen that takes an email address and sends it, with the stored username, token and app
 * identifiers, to the send-email-code endpoint. onCreate wires the toolbar, the back button and
 * the action button, which trims the input, shows a toast when it is empty and otherwise calls
 * postSendEmailCode. The request is enqueued, so the answer comes back in a callback: status 0
 * opens MineAccount2Activity with the address in the "email" extra, any other status shows the
 * server's message.
 */
package com.app.speedup.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.SendEmailCodeBean;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * First step of binding an email: the code is sent to the address, and the second step takes it.
 */
public class MineAccountActivity extends AppCompatActivity {

    /**
     * Kept as a field so the click handler reads the current text at click time.
     */
    private EditText mail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineaccountactivity);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Utils.setDarkStatusWhite(true, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // An empty title keeps the action bar from showing the activity label over the layout.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(v -> finish());

        mail = findViewById(R.id.mail);
        Button actionBt = findViewById(R.id.actionBt);
        actionBt.setOnClickListener(v -> {
            // Trimming makes an input of only spaces count as empty, so "   " gives the error
            // toast.
            String email = mail.getText().toString().trim();
            // Only emptiness is checked here; any other text is sent and the server's status
            // decides.
            if (TextUtils.isEmpty(email)) {
                Toast.makeText(MineAccountActivity.this, R.string.emailerror, Toast.LENGTH_SHORT).show();
                return;
            }
            postSendEmailCode(email);
        });
    }

    private void postSendEmailCode(String email) {
        // A new Retrofit is built on each call, so Global.baseUrl is read at the time of the
        // request.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        // The arguments follow the order of RequestApi's parameters; "android" is sent as the
        // platform.
        Call<ResponseBody> call = request.postSendEmailCode(Global.username, email, Global.token, "android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit leaves the body null for a non-2xx HTTP answer, and then nothing is
                // shown.
                if (response.body() != null) {
                    try {
                        // bytes() reads the whole body; the string uses the default charset, UTF-8
                        // on Android.
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            // A missing status key parses as 0 and counts as success.
                            SendEmailCodeBean bean = new Gson().fromJson(str, SendEmailCodeBean.class);
                            if (bean.getStatus() == 0) {
                                Intent intent = new Intent(MineAccountActivity.this, MineAccount2Activity.class);
                                intent.putExtra("email", email);
                                startActivity(intent);
                            } else {
                                Toast.makeText(MineAccountActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        // A read error is only logged; the user sees no message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called for transport errors such as no connection or a timeout, not for HTTP
                // error codes.
                Toast.makeText(MineAccountActivity.this, "postSendEmailCode失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

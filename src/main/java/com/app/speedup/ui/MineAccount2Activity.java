/*
 * Confirms binding an e-mail address to the current account with a verification code the user
 * types. The address comes from the "email" intent extra. The button shows a full-screen progress
 * dialog and posts the address, the code and the Global credentials through Retrofit. On a success
 * status the returned username, token and VIP fields replace the stored and Global values, and the
 * screen opens HomepageActivity and finishes. Other outcomes hide the dialog and show a toast
 * while the user stays here.
 */
package com.app.speedup.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.BindEmailBean;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MineAccount2Activity extends AppCompatActivity {

    /**
     * Stays null when the intent carries no "email" extra, and is then sent as null in the
     * request.
     */
    private String email;
    private EditText verify;

    /**
     * Built once for this screen and reused by its later requests.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mineaccount2activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.setDarkStatusWhite(true, MineAccount2Activity.this);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the launching intent carried no extras, hence the check.
        if(extras != null){
            if (extras.containsKey("email")) {
                email = extras.getString("email");
            }
        }

        verify = findViewById(R.id.verify);

        Button actionBt = findViewById(R.id.actionBt);
        actionBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and only shows the code error toast,
                // without sending a request.
                if (!verify.getText().toString().trim().isEmpty()) {
                    showDialog();    //网络处理提示框
                    // The trimmed input is sent as typed, leading zeros included.
                    postBindEmail(email, verify.getText().toString().trim());
                }else{
                    Toast.makeText(MineAccount2Activity.this, R.string.codeerror, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    //网络处理提示框（转圈圈）
    private void showDialog() {
        // Built on first use; later calls just show the same dialog again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            View rootView = LayoutInflater.from(this).inflate(R.layout.progress, null);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            //放入自定义的xml布局
            dialog.setContentView(rootView);
            //使圆出现在中心
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        dialog.show();
    }
    private void hideDialog() {
        // Guarded so either callback can call it even when no dialog has been built.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    //确认绑定邮箱
    private void postBindEmail(String email, String code) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestApi requestApi = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = requestApi.postBindEmail(Global.username, email, Global.token, code, "android", Global.channel, Global.version);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Hidden before any check, so the spinner also goes away for null bodies and read
                // errors.
                hideDialog();    //网络处理提示框
                if(response.body() == null){
                    return;
                }
                try {
                    String json = new String(response.body().bytes());
                    if(!TextUtils.isEmpty(json)){
                        BindEmailBean bindEmailBean = new Gson().fromJson(json, BindEmailBean.class);
                        if(bindEmailBean.getStatus() == 0) {
                            String username = bindEmailBean.getData().getUsername();
                            String token = bindEmailBean.getData().getToken();
                            String vipEndTimeStr = bindEmailBean.getData().getVipEndTimeStr();
                            long vipTimeLeft = bindEmailBean.getData().getVipTimeLeft();
                            int status = bindEmailBean.getData().getStatus();
                            boolean isPaid = bindEmailBean.getData().isPaid();
                            // Values are replaced only when both username and token came back
                            // non-empty; otherwise the VIP fields are not updated either and the
                            // previous account stays in place.
                            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(token)) {
                                Utils.setPreferences("username", username, MineAccount2Activity.this);
                                Utils.setPreferences("token", token, MineAccount2Activity.this);
                                Global.username = username;
                                Global.token = token;
                                Global.vipEndTimeStr = vipEndTimeStr;
                                Global.vipTimeLeft = vipTimeLeft;
                                Global.userStatus = status;
                                Global.isPaid = isPaid;
                            }

                            // Global.username is read after the update, so the toast shows the
                            // returned name or, if that was empty, the previous one.
                            Toast.makeText(MineAccount2Activity.this, "绑定成功,当前账户为:" + Global.username, Toast.LENGTH_LONG).show();
                            // No task flags are set, so HomepageActivity starts on top of the
                            // screens still in the back stack and only this one is finished.
                            Intent intent = new Intent(MineAccount2Activity.this, HomepageActivity.class);
                            startActivity(intent);
                            finish();
                        }else {    //错误提示
                            // Any non-zero status shows the server's message and leaves the
                            // entered code in place for another try.
                            Toast.makeText(MineAccount2Activity.this, bindEmailBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    // An IOException while reading the body is only printed; the user gets no
                    // message and stays on this screen.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideDialog();    //网络处理提示框
                Toast.makeText(MineAccount2Activity.this, "postBindEmail回调失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


}

/*
 * Shows the member's VIP end time and offers a sign-in button. On open, the label shows
 * Global.vipEndTimeStr when Global.vipTimeLeft is positive and the expired text otherwise. Signing
 * in posts username and token. A status 0 reply with a non-empty end time updates both
 * Global.vipEndTimeStr and the label, and any reply with status shows a non-cancelable alert whose
 * only button closes the screen. A full-screen loading dialog is kept in a static field and
 * created only once.
 */
package com.app.speedup.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.SignBean;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FreeActivity extends AppCompatActivity {

    /**
     * Being static, this field is shared by all FreeActivity instances. It is built with the
     * context of whichever activity first calls showDialog and then reused.
     */
    private static Dialog dialog;
    private TextView vipEndTimeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.setDarkStatusWhite(true,this);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton backButton = findViewById(R.id.back_bt);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        vipEndTimeView = findViewById(R.id.vipEndTime);
        // Zero or a negative time left counts as expired.
        if(Global.vipTimeLeft > 0){
            vipEndTimeView.setText(Global.vipEndTimeStr);
        }else{
            vipEndTimeView.setText("会员已到期");
        }

        Button sign = findViewById(R.id.signBt);
        sign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //签到
                postSign();
            }
        });

    }

    /**
     * 显示Loading Dialog
     */
    private void showDialog(){
        // Built lazily on first use with the custom theme and the progress layout. Later calls
        // only show the existing dialog.
        if(dialog == null){
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            View loadingView = LayoutInflater.from(this).inflate(R.layout.progress, null);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.setContentView(loadingView);
            dialog.getWindow().setGravity(Gravity.CENTER);
        }

        dialog.show();
    }

    private void hideDialog(){
        // The null check makes hiding safe before the dialog was ever created.
        if(dialog != null){
            dialog.cancel();
        }
    }

    private void showAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FreeActivity.this);
        builder.setCancelable(false);//点击外部不消失
        builder.setTitle(title);
        builder.setMessage(message);
        // Because the alert cannot be cancelled, this button is the only way to close it, and it
        // also finishes the activity after both success and error alerts.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FreeActivity.this.finish();
            }
        });

        builder.create().show();
    }

    /**
     * Sends the sign-in request; the reply drives the label update and the alert in the callback
     * below.
     */
    private void postSign(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final RequestApi requestApi = retrofit.create(RequestApi.class);
        requestApi.postSign(Global.username, Global.token,"android", Global.channel, Global.version)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // With a null body, which Retrofit returns for non-2xx replies, no alert
                        // appears and the screen stays open.
                        if(response.body() != null){
                            try {
                                String body = new String(response.body().bytes());
                                if(!TextUtils.isEmpty(body)){
                                    Gson gson = new Gson();
                                    SignBean bean = gson.fromJson(body, SignBean.class);
                                    if(bean.getStatus() == 0){
                                        String vipEndTime = bean.getData().getVipEndTime();
                                        // An empty end time keeps the earlier label and Global
                                        // value, but the success alert is still shown.
                                        if(!TextUtils.isEmpty(vipEndTime)){
                                            Global.vipEndTimeStr = vipEndTime;
                                            vipEndTimeView.setText(vipEndTime);
                                        }
                                        showAlertDialog("提示","签到成功!");
                                    }else{
                                        // Any non-zero status shows the server's msg in the same
                                        // closing alert.
                                        showAlertDialog("提示", bean.getMsg());
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure only shows a toast and leaves the activity open, so
                        // the user can tap sign-in again.
                        Toast.makeText(FreeActivity.this, "postSign回调失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

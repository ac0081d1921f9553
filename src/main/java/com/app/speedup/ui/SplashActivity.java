/*
 * Starts the app by finding a reachable server, checking the app version and signing the user in
 * before it opens HomepageActivity. Half a second after creation, checkUrl tries candidate base
 * addresses one at a time from a shared, shrinking list. The first address that returns any HTTP
 * response is stored in Global.baseUrl. postCheckVersion then either asks for an upgrade or
 * chooses a sign-in path. With stored credentials it goes straight to postAcquireV3; without them
 * it goes through postRegister first. All later requests read Global.baseUrl, Global.username and
 * Global.token, so these steps must run in this order.
 */
package com.app.speedup.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.AcquireV3Bean;
import com.app.speedup.data.bean.CheckVersionBean;
import com.app.speedup.data.bean.RegisterBean;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SplashActivity extends AppCompatActivity {

    /**
     * Loading dialog, built lazily by showLoadingDialog and reused afterwards; hideLoadingDialog
     * cancels it but keeps the instance for the next show.
     */
    Dialog dialog;
    /**
     * Status text inside the loading layout; it is assigned only when the dialog is first built,
     * so it stays null until showLoadingDialog has run.
     */
    TextView info;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Light status-bar styling is applied only on API 23 and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Utils.setDarkStatusWhite(true, this);
        // Language settings go into Global before any request is made, so later screens can read
        // them.
        Global.language = Utils.getPreferences("LanguageIndex", this);
        Global.sysLocale = LanguageActivity.getSystemLocale(this);
        Global.sysLanguage = Global.sysLocale.toLanguageTag();

        // The Handler is created on the main thread here, so checkUrl and its dialogs run on the
        // UI thread 500 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // candidate server addresses, tried in order
                ArrayList<String> list = new ArrayList<>();
                // Order matters: checkUrl takes addresses from the front and removes each one, so
                // the list must be mutable and the first reachable entry wins.
                list.add("http://primary.example/");
                list.add("http://mirror-a.example/");
                list.add("http://mirror-b.example/");
                list.add("http://203.0.113.10/");
                list.add("http://203.0.113.11/");
                checkUrl(list);             }
        }, 500);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Upgrade prompt that cannot be cancelled and has only one button, which opens the download
     * address in whatever app handles it; if the address is empty, the tap launches nothing.
     */
    private void showAlertDialog(String title, String message, String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("前往下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (TextUtils.isEmpty(url)) return;
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Error dialog that cannot be cancelled; its only button finishes this activity, which ends
     * the startup flow.
     */
    private void showFailAlertDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        });
        builder.create().show();
    }

    /**
     * Builds the full-screen loading dialog on the first call and only re-shows it on later calls.
     */
    private void showLoadingDialog() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CustomLoadingDialogTheme);
            View loadingView = LayoutInflater.from(this).inflate(R.layout.infoprogress, null);
            // The window's own attribute object is changed in place to make the dialog fill the
            // screen.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.setContentView(loadingView);
            dialog.getWindow().setGravity(Gravity.CENTER);
            info = loadingView.findViewById(R.id.info);
        }
        dialog.show();
    }

    /**
     * Does nothing if the dialog was never built.
     */
    private void hideLoadingDialog() {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Probes one address per call: it takes the head of urlList, removes it, and on failure calls
     * itself again with the same list. It needs at least one entry, because get(0) throws on an
     * empty list; the retry paths only recurse while entries remain.
     */
    private void checkUrl(List<String> urlList) {
        String url = urlList.get(0);
        urlList.remove(0);
        try {
            showLoadingDialog();
            // The counter assumes five addresses in total. Example: with five entries, the first
            // call removes one and leaves 4, so it shows (1/5); the last address shows (5/5).
            info.setText("地址检查中，请稍候... (" + (5 - urlList.size()) + "/5)");
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestApi request = retrofit.create(RequestApi.class);
            // The version-check endpoint is used only as a reachability probe here, and its body
            // is ignored.
            Call<ResponseBody> call = request.postCheckVersion("android", Global.channel, Global.version);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Retrofit calls onResponse for any completed HTTP exchange, including error
                    // statuses, so this address is accepted as soon as the server answers. The
                    // real version check then runs again with long timeouts.
                    Global.baseUrl =url;
                    info.setText("当前版本检查，请稍候...");
                    postCheckVersion();
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure moves to the next remaining address. After the last one
                    // fails, the user only gets the exit dialog.
                    if (urlList.size() > 0) {
                        info.setText("地址检查中，请稍候... (" + (5 - urlList.size()) + "/5)");
                        checkUrl(urlList);
                    } else {
                        hideLoadingDialog();
                        showFailAlertDialog("提示", "sorry,当前地址已失效，请退出应用后重启再尝试");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (urlList.size() > 0) {
                info.setText("地址检查中，请稍候... (" + (5 - urlList.size()) + "/5)");
                checkUrl(urlList);
            } else {
                hideLoadingDialog();
                showFailAlertDialog("提示", "sorry,当前地址已失效，请退出应用后重启再尝试");
            }
        }
    }

    /**
     * Repeats the version request against the chosen base address with three-minute connect, read
     * and write timeouts. It then decides between upgrade, register and sign-in.
     */
    private void postCheckVersion() {

        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(3, TimeUnit.MINUTES).connectTimeout(3, TimeUnit.MINUTES).writeTimeout(3, TimeUnit.MINUTES).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postCheckVersion("android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.body() != null) {
                        hideLoadingDialog();
                        // The whole body is read into a String here; reading can throw
                        // IOException, which leads to the exit dialog below.
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            CheckVersionBean bean = new Gson().fromJson(str, CheckVersionBean.class);
                            // Status 0 means success; any other status shows the server's message
                            // in the exit dialog.
                            if (bean.getStatus() == 0) {
                                int minVersion = bean.getData().getMinVersion();
                                String url = bean.getData().getUrl();
                                // Example: minVersion 12 with Global.version 10 shows the upgrade
                                // prompt and stops here. With minVersion 10 and version 10,
                                // startup continues.
                                if (minVersion > Global.version) {
                                    showAlertDialog("提示", "版本已更新，需要升级新版本", url);
                                } else {
                                    String username = Utils.getPreferences("username", SplashActivity.this);
                                    String token = Utils.getPreferences("token", SplashActivity.this);
                                    // Both stored values are needed; if either is missing, a new
                                    // account is registered instead.
                                    if (TextUtils.isEmpty(username) || TextUtils.isEmpty(token)) {
                                        postRegister();
                                    } else {
                                        Global.username = username;
                                        Global.token = token;
                                        postAcquireV3();
                                    }
                                }
                            } else {
                                showFailAlertDialog("提示", bean.getMsg());
                            }
                        }
                    } else {
                        hideLoadingDialog();
                        showFailAlertDialog("提示", "版本检查失败，您可退出应用后重启应用再进行尝试");
                    }
                } catch (IOException e) {
                    showFailAlertDialog("提示", "版本检查失败，您可退出应用后重启应用再进行尝试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoadingDialog();
                showFailAlertDialog("提示", "版本检查失败，您可退出应用后重启应用再进行尝试");
            }
        });
    }

    /**
     * Loads account and default-gateway data into Global and then opens HomepageActivity. Success,
     * non-zero status, empty body, read errors and network failure all end the same way. finish()
     * keeps Back from returning to the splash screen.
     */
    private void postAcquireV3() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postAcquireV3(Global.username, Global.token, "android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            AcquireV3Bean bean = new Gson().fromJson(str, AcquireV3Bean.class);
                            if (bean.getStatus() == 0) {
                                Global.vipEndTimeStr = bean.getData().getUser().getVipEndTimeStr();
                                Global.unViewedTicketCount = bean.getData().getUser().getUnViewedTicketCount();
                                Global.vipTimeLeft = bean.getData().getUser().getVipTimeLeft();
                                Global.userStatus = bean.getData().getUser().getStatus();
                                Global.isPaid = bean.getData().getUser().isPaid();
                                Global.geo = bean.getData().getGeo();
                                // A default gateway is chosen only for an account with status 0
                                // and VIP time left, and it is the first list entry. Example: with
                                // vipTimeLeft 0, Global.currentWayInfo is left unchanged.
                                if (Global.userStatus == 0 && Global.vipTimeLeft > 0) {
                                    List<AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO> gatewaysDTOList = bean.getData().getDefaultGatewayList();
                                    if (gatewaysDTOList != null && gatewaysDTOList.size() > 0) {
                                        Global.currentWayInfo = gatewaysDTOList.get(0);
                                    }
                                }
                                Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Intent intent = new Intent(SplashActivity.this, HomepageActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Creates a new account when no stored credentials exist. It copies the returned account
     * fields into Global and then chains into postAcquireV3. Every failure outcome here ends in
     * the exit dialog.
     */
    private void postRegister() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postRegist("android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            RegisterBean bean = new Gson().fromJson(str, RegisterBean.class);
                            if (bean.getStatus() == 0) {
                                Global.username = bean.getData().getUsername();
                                Global.token = bean.getData().getToken();
                                Global.trialTime = bean.getData().getTrialTime();
                                Global.vipEndTimeStr = bean.getData().getVipEndTimeStr();
                                Global.unViewedTicketCount = bean.getData().getUnViewedTicketCount();
                                Global.vipTimeLeft = bean.getData().getVipTimeLeft();
                                Global.userStatus = bean.getData().getStatus();
                                Global.isPaid = bean.getData().isPaid();

                                // Saving both values makes the next launch take the
                                // stored-credentials branch in postCheckVersion.
                                Utils.setPreferences("username", Global.username, SplashActivity.this);
                                Utils.setPreferences("token", Global.token, SplashActivity.this);

                                postAcquireV3();
                            } else {
                                showFailAlertDialog("提示", bean.getMsg());
                            }
                        } else {
                            showFailAlertDialog("提示", "用户注册失败");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        showFailAlertDialog("提示", "用户注册失败");
                    }
                } else {
                    showFailAlertDialog("提示", "用户注册失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showFailAlertDialog("提示", "regist回调失败");
            }
        });
    }
}

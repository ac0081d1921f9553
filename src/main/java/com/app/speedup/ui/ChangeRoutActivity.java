/*
 * Lets the user choose between two route modes and refreshes the route settings from the server
 * when the screen opens. The row matching Global.routeMode gets the visible check mark: 0 picks
 * the first row and any other value picks the second. Tapping a row moves the check mark, stores
 * the mode in Global and in preferences, shows a toast and closes the screen. In parallel, the
 * stored "updateTime" preference is sent with a settings request. A reply with status 0 and a
 * non-empty country and content is passed to TSUtil.saveTsContent.
 */
package com.app.speedup.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.TsSettingBean;
import com.app.speedup.utils.TSUtil;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ChangeRoutActivity extends AppCompatActivity {

    private LinearLayout layout1,layout2;
    private ImageView choice1,choice2;
    private TSUtil tsUtil;
    /**
     * Last settings update time read from preferences and sent as the request's first argument; it
     * is set to "0" when nothing is stored.
     */
    private String updateTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changeroutactivity);

        // The status bar styling is applied only on API 23 (M) and above.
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

        layout1 = findViewById(R.id.layout1);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check marks change just before finish(), so they are visible only while the
                // activity closes.
                choice1.setVisibility(View.VISIBLE);
                choice2.setVisibility(View.INVISIBLE);
                saveRouteMode(0);
                Toast.makeText(ChangeRoutActivity.this, R.string.changeRouteTips, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // The second row stores mode 1 and otherwise mirrors the first row's handler.
        layout2 = findViewById(R.id.layout2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice1.setVisibility(View.INVISIBLE);
                choice2.setVisibility(View.VISIBLE);
                saveRouteMode(1);
                Toast.makeText(ChangeRoutActivity.this, R.string.changeRouteTips, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // These are assigned after the row listeners are registered. That works because the
        // listeners read the fields only when tapped, which cannot happen before onCreate returns.
        choice1 = findViewById(R.id.choice1);
        choice2 = findViewById(R.id.choice2);

        if(Global.routeMode == 0){
            choice1.setVisibility(View.VISIBLE);
            choice2.setVisibility(View.INVISIBLE);
        }else{
            choice1.setVisibility(View.INVISIBLE);
            choice2.setVisibility(View.VISIBLE);
        }

        // tsUtil must be set before postTsSetting runs, because the response callback uses it to
        // save the content.
        tsUtil = TSUtil.get(this);
        updateTime = Utils.getPreferences("updateTime", ChangeRoutActivity.this);
        // TextUtils.isEmpty covers both null and "", so the request always carries a value.
        if(TextUtils.isEmpty(updateTime)){
            updateTime = "0";
        }

        postTsSetting(updateTime);//主动拉取线路设置配置
    }

    /**
     * Sets the in-memory mode first, then saves it as text under "RouteMode"; for example, 1 is
     * stored as "1".
     */
    private void saveRouteMode(int routeMode){
        Global.routeMode = routeMode;
        Utils.setPreferences("RouteMode", String.valueOf(Global.routeMode), ChangeRoutActivity.this);

    }

    /**
     * A new Retrofit instance is built on each call. The body is taken as raw ResponseBody and
     * parsed with Gson by hand, not by the converter.
     */
    private void postTsSetting(String last_updatetime){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final RequestApi requestApi = retrofit.create(RequestApi.class);
        requestApi.tsSetting(last_updatetime,"android", Global.channel, Global.version)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for non-2xx replies, and in that case nothing
                        // is saved or shown.
                        if(response.body() != null){
                            try {
                                // bytes() reads the whole body into memory and can throw the
                                // IOException caught below.
                                String json = new String(response.body().bytes());
                                if(!TextUtils.isEmpty(json)){
                                    Gson gson = new Gson();
                                    TsSettingBean bean = gson.fromJson(json, TsSettingBean.class);
                                    // Only status 0 is acted on; other statuses are dropped
                                    // without a message.
                                    if(bean.getStatus() == 0){
                                        long update_time = bean.getData().getUpdateTime();
                                        String content = bean.getData().getContent();
                                        String country = bean.getData().getCountry();

                                        // Both country and content must be non-empty before
                                        // anything is saved. The long update time is saved as
                                        // text, so 42 becomes "42".
                                        if(!TextUtils.isEmpty(country) && !TextUtils.isEmpty(content)){
                                            tsUtil.saveTsContent(String.valueOf(update_time), country, content);
                                        }
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // This runs on transport failures such as no connection. Retrofit delivers
                        // callbacks on the main thread on Android, so a Toast can be shown here.
                        Toast.makeText(ChangeRoutActivity.this, "tsSetting回调失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }


}

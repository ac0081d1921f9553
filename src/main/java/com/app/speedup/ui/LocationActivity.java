/*
 * Shows the servers the account may use, grouped by location, and lets the user pick one. onCreate
 * connects a RecyclerView to an adapter built over the groups list. The first onStart posts an
 * acquire request through Retrofit, and the response adds to that same list, updates several
 * Global account fields and notifies the adapter. Tapping an entry stores the chosen gateway in
 * Global.currentWayInfo and closes the screen, so the choice is passed on through Global, not
 * through an activity result.
 */
package com.app.speedup.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.AcquireV3Bean;
import com.app.speedup.ui.adapter.RecyclerAdapter_Group;
import com.app.speedup.ui.adapter.model.GroupModel;
import com.app.speedup.utils.NetworkUtil;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LocationActivity extends AppCompatActivity {

    private RecyclerView list;
    private RecyclerAdapter_Group adapter;
    /**
     * Passed to the adapter in onCreate; the response appends to this list and then calls
     * notifyDataSetChanged.
     */
    private List<GroupModel> groups=new ArrayList<>();

    private List<AcquireV3Bean.DataDTO.LocationGatewaysDTO> locationGateways;
    /**
     * Receives each gateway IP of the paid location groups, appended in list order.
     */
    private List<String> ipList=new ArrayList<>();


    /**
     * Set on the first onStart so that later onStart calls, which come each time the screen
     * returns to the foreground, do not resend the request and append duplicate groups.
     */
    private boolean activityLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.locationactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.setDarkStatusWhite(true, LocationActivity.this);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(v -> {
            LocationActivity.this.finish();
        });

        list = findViewById(R.id.list);
        list.setVerticalScrollBarEnabled(true);
        list.setAlwaysDrawnWithCacheEnabled(true);
        list.setLayoutManager(new LinearLayoutManager(this));

        adapter =new RecyclerAdapter_Group(groups);
        // groupPosition indexes groups and childPosition indexes that group's item list.
        adapter.setOnItemClickListener((groupPosition, childPosition) -> {
            Global.currentWayInfo = groups.get(groupPosition).getItems().get(childPosition);
            finish();
        });

        list.setAdapter(adapter);
    }


    /**
     * Pings the addresses one after another on the calling thread and logs each value
     * NetworkUtil.getPingTime returns.
     */
    private void logPingTimes(List<String> ipList){
        for (String ip:ipList) {
            float time = NetworkUtil.getPingTime(ip);
            Log.i("getPingTime",""+time);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityLoaded == false) {
            activityLoaded = true;
            postAcquireV3();
        }
    }

    private void postAcquireV3() {
        // A new Retrofit instance is built from Global.baseUrl on each call; the body is taken as
        // a raw ResponseBody and parsed with Gson by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestApi requestApi = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = requestApi.postAcquireV3(Global.username, Global.token, "android", Global.channel, Global.version);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit runs these callbacks on the Android main thread, so the adapter and
                // Toast are used directly; a null body, as for a non-2xx HTTP status, simply
                // leaves the list empty.
                if(response.body() == null){
                    return;
                }
                try {
                    String json = new String(response.body().bytes());
                    if(!TextUtils.isEmpty(json)) {
                        AcquireV3Bean acquireV3Bean = new Gson().fromJson(json, AcquireV3Bean.class);
                        if (acquireV3Bean.getStatus() == 0) {    //返回数据正确
                            //初始化一些信息
                            Global.vipEndTimeStr = acquireV3Bean.getData().getUser().getVipEndTimeStr();
                            Global.unViewedTicketCount = acquireV3Bean.getData().getUser().getUnViewedTicketCount();
                            Global.vipTimeLeft = acquireV3Bean.getData().getUser().getVipTimeLeft();
                            Global.userStatus = acquireV3Bean.getData().getUser().getStatus();
                            Global.isPaid = acquireV3Bean.getData().getUser().isPaid();
                            Global.geo = acquireV3Bean.getData().getGeo();

                            //验证登录状态是否正常
                            if (Global.userStatus == 0) {
                                // A vipTimeLeft of 0 or less loads no lines at all, though the
                                // adapter is still notified with the unchanged list.
                                boolean vip = Global.vipTimeLeft > 0;    //是否vip
                                if (vip) {
                                    if(Global.isPaid){
                                        //有效时间内
                                        //加载全线路
                                        List<AcquireV3Bean.DataDTO.LocationGatewaysDTO> locationGateways = acquireV3Bean.getData().getLocationGateways();
                                        if(locationGateways != null && locationGateways.size() > 0){
                                            for(int i = 0; i < locationGateways.size(); i++){
                                                AcquireV3Bean.DataDTO.LocationGatewaysDTO locationGateway = locationGateways.get(i);
                                                AcquireV3Bean.DataDTO.LocationGatewaysDTO.LocationDTO locationDTO = locationGateway.getLocation();
                                                // Locations without gateways are skipped. Example:
                                                // two locations holding 3 and 0 gateways give one
                                                // group of 3 and three ipList entries, then the
                                                // empty trailing group, so groups ends with size 2.
                                                if(locationGateway.getGateways().size() > 0){
                                                    groups.add(new GroupModel(locationDTO.getName(), locationGateway.getGateways()));
                                                    for (AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO gatewaysDTO:locationGateway.getGateways()) {
                                                        ipList.add(gatewaysDTO.getIp());
                                                    }
                                                }
                                            }
                                            //末尾增加一个空分组
                                            groups.add(new GroupModel("", new ArrayList<>()));
                                        }
                                    }else{
                                        //试用版
                                        //加载试用线路
                                        List<AcquireV3Bean.DataDTO.LocationGatewaysDTO.GatewaysDTO> defaultGateway = acquireV3Bean.getData().getDefaultGatewayList();
                                        if(defaultGateway != null && defaultGateway.size() > 0){
                                            groups.add(new GroupModel("试用线路", defaultGateway));
                                        }
                                    }
                                }
                            }
                            // Reached for every status-0 response, including a non-zero
                            // userStatus, so the list is refreshed even when nothing was added.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            //code错误
                            Toast.makeText(LocationActivity.this, acquireV3Bean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (IOException e) {
                    // Reading the body bytes can throw; the error is only printed and the list
                    // stays as it was.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Called on network errors or when the request cannot be made; the list stays
                // empty, and with activityLoaded already set a later onStart does not send it
                // again.
                Toast.makeText(LocationActivity.this, "postAcquireV3回调失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}

/*
 * Screen that fetches the announcement list once in onCreate and shows it in a RecyclerView. The
 * adapter is given modelArrayList before the request starts; the response callback appends one
 * NotifiModel per announcement to that list and then calls notifyDataSetChanged, so the list and
 * the adapter are the state shared between onCreate and the callback. A non-zero status shows the
 * server's message, and a transport failure shows a fixed toast.
 */
package com.app.speedup.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.ListAnnouncementBean;
import com.app.speedup.ui.adapter.RecyclerAdapter_Notifi;
import com.app.speedup.ui.adapter.model.NotifiModel;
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

/**
 * Lists the announcements, newest first as the server sends them.
 */
public class NotifiActivity extends AppCompatActivity {

    /**
     * Created with the field so it exists before the adapter receives it; it is only appended to,
     * and each activity instance fetches once, so each announcement appears once.
     */
    private List<NotifiModel> modelArrayList = new ArrayList<>();
    private RecyclerAdapter_Notifi adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifiactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Utils.setDarkStatusWhite(true, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(v -> finish());

        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the request starts, since the callback notifies it.
        adapter = new RecyclerAdapter_Notifi(this, modelArrayList);
        list.setAdapter(adapter);

        // Called after the adapter is set, so the rows the callback adds have somewhere to appear.
        postListAnnouncement();
    }

    private void postListAnnouncement() {
        // A new Retrofit per call reads Global.baseUrl at request time.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        // Besides the leading 1, the call sends the same identity values as the other screens.
        Call<ResponseBody> call = request.postListAnnouncement(1, Global.username, Global.token, "android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx answer gives a null body, and the list stays empty without a message.
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        // An empty body is skipped silently.
                        if (!TextUtils.isEmpty(str)) {
                            ListAnnouncementBean bean = new Gson().fromJson(str, ListAnnouncementBean.class);
                            if (bean.getStatus() == 0) {
                                // Each entry becomes one row in the order received; for example
                                // three announcements append three rows, the first answer element
                                // first.
                                for (ListAnnouncementBean.DataDTO announcement : bean.getData()) {
                                    NotifiModel notifiModel = new NotifiModel();
                                    notifiModel.title = announcement.getTitle();
                                    notifiModel.content = announcement.getContent();
                                    // The model's date is the server's createTime string,
                                    // unchanged.
                                    notifiModel.date = announcement.getCreateTime();
                                    modelArrayList.add(notifiModel);
                                }
                                // One notification after all rows are added redraws the list once
                                // rather than per row.
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(NotifiActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        // A read error is only logged and the list stays as it was.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport errors land here; HTTP error codes go to onResponse with a null
                // body.
                Toast.makeText(NotifiActivity.this, "postListAnnouncement失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

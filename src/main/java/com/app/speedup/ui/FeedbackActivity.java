/*
 * Shows the user's feedback conversation and lets them send new feedback. onCreate binds a
 * vertical RecyclerView to modelArrayList and loads the list from the server. The action button
 * opens an input dialog, and non-blank trimmed text is posted. On success the whole list is
 * fetched again instead of the new entry being added locally, so the screen always shows the
 * server's copy. Both requests send Global.username and Global.token together with platform,
 * channel and version.
 */
package com.app.speedup.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.FeedbackBean;
import com.app.speedup.data.bean.ListFeedbackBean;
import com.app.speedup.ui.adapter.RecyclerAdapter_Feedback;
import com.app.speedup.ui.adapter.model.FeedbackModel;
import com.app.speedup.ui.views.CustomInputDialog;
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

public class FeedbackActivity extends AppCompatActivity {
    private RecyclerView list;
    private RecyclerAdapter_Feedback adapter;
    /**
     * The adapter is given this same list instance. It must be changed in place with clear and
     * add, because assigning a new list would leave the adapter showing the old one.
     */
    private List<FeedbackModel> modelArrayList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackactivity);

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

        Button actionBt = findViewById(R.id.actionBt);
        actionBt.setOnClickListener(v -> {
            // The tapped button is passed on to showInput, which does not read it.
            showInput(v);
        });

        list = findViewById(R.id.list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter starts with the list still empty, and rows appear after postListFeedback
        // fills it.
        adapter = new RecyclerAdapter_Feedback(this, modelArrayList);
        list.setAdapter(adapter);

        postListFeedback();
    }

    /**
     * Sends one feedback message. A status 0 reply reloads the list, and any other status shows
     * the server's msg as a toast.
     */
    private void postFeedback(String content){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final RequestApi requestApi = retrofit.create(RequestApi.class);
        requestApi.postFeedback(Global.username, Global.token, content,"android", Global.channel, Global.version)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A null body, which Retrofit returns for non-2xx replies, ends the call
                        // without any message.
                        if(response.body() != null){
                            try {
                                // The raw bytes are decoded with the platform default charset,
                                // which is UTF-8 on Android.
                                String json = new String(response.body().bytes());
                                if(!TextUtils.isEmpty(json)){
                                    Gson gson = new Gson();
                                    FeedbackBean bean = gson.fromJson(json, FeedbackBean.class);
                                    if(bean.getStatus() == 0){
                                        // The new message is not added locally; it shows up only
                                        // once the server includes it in the reloaded list.
                                        postListFeedback();
                                    }else{
                                        Toast.makeText(FeedbackActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(FeedbackActivity.this, "postFeedback回调失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches every ticket for the current user and rebuilds modelArrayList from them.
     */
    private void postListFeedback(){
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final RequestApi requestApi = retrofit.create(RequestApi.class);
        requestApi.postListFeedback(Global.username, Global.token,"android", Global.channel, Global.version)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if(response.body() != null){
                            try {
                                String json = new String(response.body().bytes());
                                if(!TextUtils.isEmpty(json)){
                                    Gson gson = new Gson();
                                    ListFeedbackBean bean = gson.fromJson(json, ListFeedbackBean.class);
                                    if(bean.getStatus() == 0){
                                        // The list is cleared before it is refilled. A status 0
                                        // reply with zero tickets therefore leaves the screen
                                        // empty and never duplicates earlier rows.
                                        modelArrayList.clear();
                                        if(bean.getData().getTickets().size() >0){
                                            // Each ticket is copied field by field into a new
                                            // FeedbackModel in server order, so three tickets give
                                            // three rows in the order received.
                                            for(int i =0; i< bean.getData().getTickets().size();i++){
                                                ListFeedbackBean.DataDTO.TicketsDTO ticketsDTO = bean.getData().getTickets().get(i);
                                                FeedbackModel feedbackModel = new FeedbackModel();
                                                feedbackModel.fromUser = ticketsDTO.isFromUser();
                                                feedbackModel.content = ticketsDTO.getContent();
                                                feedbackModel.createTime = ticketsDTO.getCreateTime();
                                                feedbackModel.reply = ticketsDTO.getReply();
                                                modelArrayList.add(feedbackModel);
                                            }

                                        }
                                        // The whole list is redrawn at once because its contents
                                        // were replaced entirely.
                                        if(adapter != null){
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        // On a non-zero status the list has not been cleared, so
                                        // the earlier rows stay on screen.
                                        Toast.makeText(FeedbackActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Toast.makeText(FeedbackActivity.this, "postListFeedback回调失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens a CustomInputDialog and wires its confirm button. The EditText is captured once so the
     * listener reads the text typed at the moment it is pressed.
     */
    public void showInput(View view){
        final CustomInputDialog customDialog = new CustomInputDialog(this);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setOnSureListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Trimming turns "  hi " into "hi" before it is sent, and whitespace-only input is
                // not sent at all.
                if (!editText.getText().toString().trim().isEmpty()){
                    postFeedback(editText.getText().toString().trim()); //向后台提交信息
                }
                // The dialog closes whether or not anything was sent.
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}

/*
 * Shows the purchasable products and turns a tapped product plus a chosen payment method into a
 * server order. Products are loaded once on creation into a list the adapter also reads. Account
 * fields in Global are refreshed every time the screen becomes visible. Tapping a row opens a
 * radio-button dialog; confirming stores the choice in payType and calls postPlaceOrder.
 * postPlaceOrder then opens the payment address externally or shows a QR code screen, depending on
 * the method. All requests use Global.baseUrl and the credentials that SplashActivity sets.
 */
package com.app.speedup.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.ListProductBean;
import com.app.speedup.data.bean.PlaceOrderBean;
import com.app.speedup.data.bean.UserInfoBean;
import com.app.speedup.ui.adapter.RecyclerAdapter_Product;
import com.app.speedup.ui.adapter.model.ProductModel;
import com.app.speedup.ui.views.CustomRadiobuttonDialog;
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

public class VIPChargeActivity extends AppCompatActivity {

    private RecyclerView list;
    /**
     * The adapter holds this same list, so postListProduct adds rows by appending here, and click
     * positions index into it.
     */
    private List<ProductModel> modelArrayList = new ArrayList<>();
    private RecyclerAdapter_Product adapter;
    /**
     * Written by the confirm button and kept between dialogs; if neither option is checked, the
     * earlier value is sent again.
     */
    private String payType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vipchargeactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Utils.setDarkStatusWhite(true, this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageButton back_bt = findViewById(R.id.back_bt);
        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View feedback = findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VIPChargeActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });

        list = findViewById(R.id.list);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        //设置为垂直布局，这也是默认的
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        adapter = new RecyclerAdapter_Product(this, modelArrayList);
        list.setAdapter(adapter);
        // A row tap passes its adapter position to showAlertDialog.
        adapter.setOnItemClickListener(this::showAlertDialog);

        // Products are fetched only once per activity instance, while postUserInfo in onStart runs
        // on every return, for example after coming back from a payment page.
        postListProduct();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing here updates Global with VIP time and payment state after the user returns
        // from an external payment.
        postUserInfo();
    }

    /**
     * Fetches the product catalogue and turns each entry into a ProductModel row. Error statuses
     * and empty bodies show a toast; read errors are only logged.
     */
    private void postListProduct() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postListProduct("android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            ListProductBean bean = new Gson().fromJson(str, ListProductBean.class);
                            if (bean.getStatus() == 0) {
                                // Entries are appended without clearing, so each call adds to rows
                                // already present.
                                if (bean.getData().size() > 0) {
                                    for (int i = 0; i < bean.getData().size(); i++) {
                                        ProductModel productModel = new ProductModel();
                                        productModel.name = bean.getData().get(i).getName();
                                        // The row price comes from getPriceNew.
                                        productModel.price = bean.getData().get(i).getPriceNew();
                                        productModel.productId = bean.getData().get(i).getId();
                                        modelArrayList.add(productModel);
                                    }
                                    // A single full refresh after all rows are added redraws the
                                    // list once.
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                Toast.makeText(VIPChargeActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(VIPChargeActivity.this, "postListProduct失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(VIPChargeActivity.this, "postListProduct失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Places an order for one product and opens the payment step. The payType parameter hides the
     * field of the same name.
     */
    private void postPlaceOrder(String productId, String payType) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postPlaceOrder(productId, Global.username, Global.token, payType, "android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            PlaceOrderBean bean = new Gson().fromJson(str, PlaceOrderBean.class);
                            if (bean.getStatus() == 0) {
                                String payUrl = bean.getData().getPayurl();
                                String urlscheme = bean.getData().getUrlscheme();
                                String qrcode = bean.getData().getQrcode();

                                // Fallback order: payurl, then urlscheme, then qrcode. Example:
                                // payurl empty, urlscheme "a", qrcode "b" gives payUrl "a".
                                if (TextUtils.isEmpty(payUrl)) {
                                    if (!TextUtils.isEmpty(urlscheme)) {
                                        payUrl = urlscheme;
                                    } else if (!TextUtils.isEmpty(qrcode)) {
                                        payUrl = qrcode;
                                    } else {
                                        payUrl = "";
                                    }
                                }

                                // Alipay opens the resolved address in an external app; if all
                                // three values are empty, nothing opens.
                                if (payType.equalsIgnoreCase(Global.payTypeAlipay)) {
                                    if (!TextUtils.isEmpty(payUrl)) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(payUrl));
                                        startActivity(intent);
                                    }
                                } else {
                                    // WeChat uses only the raw qrcode value, not the fallback, and
                                    // opens it in QCodeActivity. Any other pay type does nothing.
                                    if (!TextUtils.isEmpty(qrcode) && payType.equalsIgnoreCase(Global.payTypeWechat)) {
                                        Intent intent = new Intent(VIPChargeActivity.this, QCodeActivity.class);
                                        intent.putExtra("qcodeUrl", qrcode);
                                        startActivity(intent);
                                    }
                                }
                            } else {
                                Toast.makeText(VIPChargeActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(VIPChargeActivity.this, "postPlaceOrder失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(VIPChargeActivity.this, "postPlaceOrder失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the current account and overwrites the credentials and VIP fields in Global with the
     * server's values.
     */
    private void postUserInfo() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RequestApi request = retrofit.create(RequestApi.class);
        Call<ResponseBody> call = request.postUserInfo(Global.username, Global.token, "android", Global.channel, Global.version);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    try {
                        String str = new String(response.body().bytes());
                        if (!TextUtils.isEmpty(str)) {
                            UserInfoBean bean = new Gson().fromJson(str, UserInfoBean.class);
                            if (bean.getStatus() == 0) {
                                Global.username = bean.getData().getUsername();
                                Global.token = bean.getData().getToken();
                                Global.trialTime = bean.getData().getTrialTime();
                                Global.vipEndTimeStr = bean.getData().getVipEndTimeStr();
                                Global.unViewedTicketCount = bean.getData().getUnViewedTicketCount();
                                Global.vipTimeLeft = bean.getData().getVipTimeLeft();
                                Global.userStatus = bean.getData().getStatus();
                                Global.isPaid = bean.getData().isPaid();
                            } else {
                                Toast.makeText(VIPChargeActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Retrofit gives a null body for non-success HTTP statuses, so the HTTP status
                    // message is shown instead.
                    Toast.makeText(VIPChargeActivity.this, "postUserInfo:" + response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(VIPChargeActivity.this, "postUserInfo fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the payment-method dialog for the product at position; the order is placed only after
     * the user confirms.
     */
    public void showAlertDialog(int position) {
        final CustomRadiobuttonDialog customDialog = new CustomRadiobuttonDialog(this);
        RadioButton alipay = (RadioButton) customDialog.getAliPayButton();
        RadioButton wechatpay = (RadioButton) customDialog.getWechatPayButton();
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alipay is checked first, so it wins if both buttons report checked.
                if (alipay.isChecked()) {
                    payType = Global.payTypeAlipay;
                } else if (wechatpay.isChecked()) {
                    payType = Global.payTypeWechat;
                }
                customDialog.dismiss();

                // The position is looked up in modelArrayList when confirm is pressed, not when
                // the dialog opened.
                ProductModel productModel = modelArrayList.get(position);
                postPlaceOrder(productModel.productId, payType);
            }
        });
        customDialog.show();
    }
}

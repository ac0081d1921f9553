/*
 * Serves as the app's home screen: it applies the stored language, wires the toolbar, drawer and
 * buttons to other screens, and shows account and route state read from the shared Global fields.
 * Many actions are gated on Global.userStatus, Global.vipTimeLeft and Global.isPaid, which
 * postUserInfo refreshes from the server whenever the activity starts or the refresh button is
 * pressed. When the VPN state fragment reports the connect state, connect builds a fresh IKEv2 EAP
 * profile from the current route and the stored credentials, saves it and hands its UUID to the
 * strongSwan control activity. The options menu opens a dialog that deletes cached CRL files.
 */
package com.app.speedup.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.data.RequestApi;
import com.app.speedup.data.bean.UserInfoBean;
import com.app.speedup.utils.Utils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executor;

import okhttp3.ResponseBody;

import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.TrustedCertificateManager;
import org.strongswan.android.security.TrustedCertificateEntry;
import org.strongswan.android.ui.VpnProfileControlActivity;
import org.strongswan.android.ui.VpnStateFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the VPN state fragment's listener so that its STATE_CONNECT callback reaches connect
 * in this activity.
 */
public class HomepageActivity extends AppCompatActivity implements VpnStateFragment.OnVpnProfileConnectedListener {
    public static final String CONTACT_EMAIL = "android@strongswan.org";
    /**
     * Argument key for the list of cached CRL files
     */
    public static final String EXTRA_CRL_LIST = "org.strongswan.android.CRL_LIST";
    /**
     * Whether to use BYOD features or not
     */
    public static final boolean USE_BYOD = true;
    /**
     * Tag under which the CRL dialog is registered, so removeFragmentByTag can find and remove a
     * previous instance before a new one is shown.
     */
    private static final String DIALOG_TAG = "Dialog";
    private DrawerLayout mDrawerLayout;
    private ImageView locationIcon;
    private TextView locationName;
    private ImageButton reflashbt;
    private boolean activityLoaded;
    /**
     * Progress dialog created lazily by showDialog and cancelled by hideDialog; it stays null
     * until the first press of the refresh button.
     */
    private Dialog dialog;
    private boolean connected;
    private TextView vipEndTime;
    private TextView vipUserName;
    private TextView vipTimeTo;
    private Toolbar mToolbar;
    private TextView userName;
    private TextView feedback_tv;
    private TextView changeRout;

    /**
     * Sets the locale on the resources' configuration. The matched keys are "zh_CN1", "en1" and
     * "zh_TW1", and null falls back to the device default. Any other string leaves the current
     * locale as it is, though the configuration is still written back.
     */
    private void setLanguage(String language) {
        Resources resources = this.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        if (language == null) {
            config.setLocale(Locale.getDefault());
        } else {
            switch (language) {
                case "zh_CN1":
                    config.setLocale(Locale.SIMPLIFIED_CHINESE);
                    break;
                case "en1":
                    config.setLocale(Locale.ENGLISH);
                    break;
                case "zh_TW1":
                    config.setLocale(Locale.TRADITIONAL_CHINESE);
                    break;
            }
        }
        // updateConfiguration applies the locale to these resources, so strings looked up
        // afterwards use it, including those in the layout that onCreate inflates next.
        resources.updateConfiguration(config, dm);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the inflated layout takes its strings in the chosen
        // language.
        setLanguage(Global.language);
        setContentView(R.layout.homepageactivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.setDarkStatusWhite(true, this);
        }
        /**
         * 获取路由方式
         */
        String mode = Utils.getPreferences("RouteMode", this);
        // The route mode is kept as a string preference: missing or empty means mode 0, otherwise
        // the text is parsed, so "1" gives 1. Integer.parseInt throws NumberFormatException on
        // non-numeric text, and nothing here catches it.
        if (TextUtils.isEmpty(mode)) {
            Global.routeMode = 0;
        } else {
            Global.routeMode = Integer.parseInt(mode);
        }
        mToolbar = this.findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mDrawerLayout = this.findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation button and is registered below as
        // the drawer listener, so it is told each time the drawer opens or closes.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(HomepageActivity.this, mDrawerLayout, mToolbar, R.string.open, R.string.close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // A clickable drawer view consumes touches, so taps on empty drawer space do not
                // fall through to the content underneath.
                drawerView.setClickable(true);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // preload certificates in background
        StrongSwanApplication application = (StrongSwanApplication) getApplication();
        Executor executor = application.getExecutor();
        // Loads the trusted certificates on the application's executor so that this work stays off
        // the UI thread while the screen is being built.
        executor.execute(() -> {
            TrustedCertificateManager.getInstance().load();
        });
        ImageButton menuBt = this.findViewById(R.id.menu_bt);
        menuBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDrawerLayout.open();
            }
        });
        /** 跳转VIP充值界面 */
        ImageButton vipBt = this.findViewById(R.id.vip_bt);
        vipBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, VIPChargeActivity.class);
                startActivity(intent);
            }
        });

        TextView vipTipsBt = this.findViewById(R.id.vip_tips);
        vipTipsBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, VIPChargeActivity.class);
                startActivity(intent);
            }
        });

        // An empty listener still makes the layout clickable, so taps on it are consumed rather
        // than reaching views behind it.
        FrameLayout signLayout = this.findViewById(R.id.signLayout);
        signLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        Button signBt = this.findViewById(R.id.signBt);
        signBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the free page needs account status 0, then positive VIP time together
                // with a paid account. For example, status 0, vipTimeLeft 30 and isPaid false
                // stops at the second check with the sign tips message.
                if (Global.userStatus != 0) {
                    Toast.makeText(HomepageActivity.this, R.string.accountError, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Global.vipTimeLeft <= 0 || !Global.isPaid) {
                    Toast.makeText(HomepageActivity.this, R.string.signTips, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HomepageActivity.this, FreeActivity.class);
                startActivity(intent);
            }
        });

        /** 跳转抽屉我的账户界面 */
        LinearLayout drawerlayout1 = this.findViewById(R.id.drawerlayout1);
        drawerlayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, MineAccountActivity.class);
                startActivity(intent);
                mDrawerLayout.close();
            }
        });
        /** 跳转抽屉我的会员界面 */
        LinearLayout drawerlayout2 = this.findViewById(R.id.drawerlayout2);
        drawerlayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, VIPChargeActivity.class);
                startActivity(intent);
                mDrawerLayout.close();
            }
        });
        // Applies the same gate as the sign button before opening the free page; unlike most
        // drawer entries, it leaves the drawer open.
        LinearLayout drawerlayout3 = this.findViewById(R.id.drawerlayout3);
        drawerlayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.userStatus != 0) {
                    Toast.makeText(HomepageActivity.this, R.string.accountError, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Global.vipTimeLeft <= 0 || !Global.isPaid) {
                    Toast.makeText(HomepageActivity.this, R.string.signTips, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HomepageActivity.this, FreeActivity.class);
                startActivity(intent);
            }
        });
        /** 跳转抽屉消息通知界面 */
        LinearLayout drawerlayout4 = this.findViewById(R.id.drawerlayout4);
        drawerlayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, NotifiActivity.class);
                startActivity(intent);
                mDrawerLayout.close();
            }
        });
        // Hands the web address to whatever app handles ACTION_VIEW for it; the drawer is not
        // closed.
        LinearLayout drawerlayout5 = this.findViewById(R.id.drawerlayout5);
        drawerlayout5.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.speedapp.example"));
                startActivity(intent);
            }
        });
        LinearLayout drawerlayout6 = this.findViewById(R.id.drawerlayout6);
        drawerlayout6.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        /** 跳转抽屉设置界面 */
        LinearLayout drawerlayout7 = this.findViewById(R.id.drawerlayout7);
        drawerlayout7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, SettingActivity.class);
                startActivity(intent);
                mDrawerLayout.close();
            }
        });
        changeRout = this.findViewById(R.id.changeRout);
        changeRout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomepageActivity.this, ChangeRoutActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout locationLayout = this.findViewById(R.id.locationLayout);
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a location needs account status 0 and positive VIP time but, unlike the
                // sign gate, not a paid account, so an unpaid account with vipTimeLeft above zero
                // passes.
                if (Global.userStatus != 0) {
                    Toast.makeText(HomepageActivity.this, R.string.accountError, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (Global.vipTimeLeft <= 0) {
                    Toast.makeText(HomepageActivity.this, R.string.needVipTips, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(HomepageActivity.this, LocationActivity.class);
                startActivity(intent);
            }
        });
        locationIcon = this.findViewById(R.id.locationIcon);
        locationName = this.findViewById(R.id.locationName);
        // currentWayInfo may still be null at this point; the layout's default text then stays
        // until onStart finds a route.
        if (Global.currentWayInfo != null) {
            locationName.setText(Global.currentWayInfo.getRemark());
        }
        // vipEndTime and vipTimeTo show the same text: the end-time string while time remains,
        // otherwise the time-up message. postUserInfo repeats this choice after each successful
        // refresh.
        vipEndTime = this.findViewById(R.id.vipEndTime);
        if (Global.vipTimeLeft > 0) {
            vipEndTime.setText(Global.vipEndTimeStr);
        } else {
            vipEndTime.setText(R.string.timeup);
        }
        vipUserName = this.findViewById(R.id.vipUserName);
        if (Global.isPaid) {
            vipUserName.setText(R.string.vipusername);
        } else {
            vipUserName.setText(R.string.notvipusername);
        }
        vipTimeTo = this.findViewById(R.id.vipTimeTo);
        if (Global.vipTimeLeft > 0) {
            vipTimeTo.setText(Global.vipEndTimeStr);
        } else {
            vipTimeTo.setText(R.string.timeup);
        }
        vipUserName.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        feedback_tv = this.findViewById(R.id.feedback_tv);
        feedback_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomepageActivity.this, FeedbackActivity.class);
                startActivity(intent);
                mDrawerLayout.close();
            }
        });
        userName = this.findViewById(R.id.userName);
        reflashbt = this.findViewById(R.id.reflashbt);
        reflashbt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog is shown before the request starts, and the request's
                // callbacks cancel it on both response and failure.
                showDialog();
                postUserInfo();
            }
        });
    }

    /**
     * Runs on every return to this screen, so a route or route mode chosen in another activity is
     * displayed, and the user info is fetched again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (Global.currentWayInfo != null) {
            locationName.setText(Global.currentWayInfo.getRemark());
        }
        // Mode 0 shows the location_way_glob text in a highlight colour; any other value shows the
        // location_way_intel text in dark grey.
        if (Global.routeMode == 0) {
            changeRout.setText(R.string.location_way_glob);
            changeRout.setTextColor(Color.parseColor("#EFB903"));
        } else {
            changeRout.setText(R.string.location_way_intel);
            changeRout.setTextColor(Color.parseColor("#333333"));
        }
        // No progress dialog is shown for this refresh; hideDialog in the callbacks only acts on a
        // dialog that has already been created.
        postUserInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the CRL cache item is handled here; every other item goes to the default handling.
        if (item.getItemId() == R.id.menu_crl_cache) {
            clearCRLs();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDialog() {
        // The dialog belongs to this activity and is built only once; later calls reuse it and just
        // show it again.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.CustomDialogTheme);
            // The progress layout is inflated without a parent and the window is stretched to
            // match the screen, so the dialog covers the whole activity while a request runs.
            View view = LayoutInflater.from(this).inflate(R.layout.progress, null);
            WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.setContentView(view);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // The cancel button is hidden and its listener is empty, so the dialog is normally
            // closed through hideDialog.
            Button cancelBt = view.findViewById(R.id.cancelBt);
            cancelBt.setVisibility(View.GONE);
            cancelBt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

        }
        dialog.show();
    }
    private void hideDialog() {
        // Does nothing until showDialog has created the dialog, which is the case for refreshes
        // started from onStart before any press of the refresh button.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /** 显示官方网站地址 */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("官网地址：http://www.speedapp.example");
        // The button only closes the dialog; its listener is empty.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Show dialog to clear the CRL cache
     */
    private void clearCRLs() {
        ArrayList<String> crls = new ArrayList<String>();
        // Collects cached CRLs by name prefix from the app's private files. For files "crl-a",
        // "crl-b" and "other", the list holds the first two.
        for (String file : fileList()) {
            if (file.startsWith("crl-")) {
                crls.add(file);
            }
        }
        // With no cached CRLs, a toast is shown instead of an empty dialog.
        if (crls.size() == 0) {
            Toast.makeText(this, R.string.clear_crl_cache_msg_none, Toast.LENGTH_SHORT).show();
        } else {
            // Removes any dialog still registered under the same tag before showing the new one,
            // so two CRL dialogs are not stacked.
            removeFragmentByTag(DIALOG_TAG);
            Bundle args = new Bundle();
            // The file list travels as fragment arguments, which the fragment manager keeps when
            // the dialog is recreated, so onCreateDialog can rebuild it from them.
            args.putStringArrayList(EXTRA_CRL_LIST, crls);
            DialogFragment dialog = new CRLCacheDialog();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), DIALOG_TAG);
        }
    }

    /**
     * Looks up the fragment by tag and commits its removal; does nothing when no fragment has that
     * tag. A commit is scheduled, so the removal runs on a later pass of the main thread.
     */
    public void removeFragmentByTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev);
            ft.commit();
        }
    }

    /**
     * Checks run in order: account status, then remaining VIP time, then a chosen route, and each
     * failure ends with its own long toast. Each call inserts a new profile under a random UUID,
     * so repeated connects add profiles rather than updating one.
     */
    private void connect() {
        if (Global.userStatus != 0) {
            Toast.makeText(this, R.string.accountError, Toast.LENGTH_LONG).show();
            return;
        }
        if (Global.vipTimeLeft < 1) {
            Toast.makeText(this, R.string.needVipTips, Toast.LENGTH_LONG).show();
            return;
        }
        if (Global.currentWayInfo == null) {
            Toast.makeText(this, R.string.connecterror, Toast.LENGTH_LONG).show();
            return;
        }
        VpnProfileDataSource dataSource = new VpnProfileDataSource(this);
        dataSource.open();
        VpnProfile vpnProfile = new VpnProfile();
        vpnProfile.setUUID(UUID.randomUUID());
        vpnProfile.setName(getString(R.string.app_name));
        vpnProfile.setGateway(Global.currentWayInfo.getIp());
        vpnProfile.setVpnType(VpnType.IKEV2_EAP);
        // The stored username and token become the EAP credentials of the profile.
        vpnProfile.setUsername(Global.username);
        vpnProfile.setPassword(Global.token);
        vpnProfile.setPort(Global.currentWayInfo.getPort());
        String certStr = Global.currentWayInfo.getCert();
        String certAlias = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The route's certificate text is turned into bytes with the platform default charset
            // and parsed as an X.509 certificate.
            X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(certStr.getBytes()));
            KeyStore ks = KeyStore.getInstance("LocalCertificateStore");
            // A KeyStore must be loaded before entries can be set; null parameters are passed
            // here.
            ks.load(null, null);
            // The entry is written with a null alias, so the store picks its own key, and then the
            // store is asked for the alias it holds the certificate under. The manager is reset so
            // its cached certificate list is reloaded with the new entry.
            ks.setCertificateEntry(null, new TrustedCertificateEntry(certAlias, cert).getCertificate());
            certAlias = ks.getCertificateAlias(cert);
            TrustedCertificateManager.getInstance().reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vpnProfile.setCertificateAlias(certAlias);
        // The profile is saved before the control activity starts, since that activity receives
        // only the UUID string in the extra.
        dataSource.insertProfile(vpnProfile);
        dataSource.close();
        Intent intent = new Intent(this, VpnProfileControlActivity.class);
        intent.setAction(VpnProfileControlActivity.START_PROFILE);
        intent.putExtra(VpnProfileControlActivity.EXTRA_VPN_PROFILE_ID, vpnProfile.getUUID().toString());
        startActivity(intent);
    }
    @Override
    public void onVpnProfileConnected(int state) {
        // Only the connect state starts a connection; every other state value is ignored here.
        if (state == VpnStateFragment.STATE_CONNECT) {
            connect();
        }
    }
    /**
     * Fetches the account from the server using the stored username and token plus platform,
     * channel and version, then updates Global and the views from the reply. A new Retrofit
     * instance is built from Global.baseUrl on every call.
     */
    private void postUserInfo() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Global.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        RequestApi requestApi = retrofit.create(RequestApi.class);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread, so the views can be updated directly in
        // them.
        requestApi.postUserInfo(Global.username, Global.token, "android", Global.channel, Global.version).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress dialog is closed before the body is examined, so it goes away even
                // if reading or parsing fails afterwards.
                hideDialog();
                // Retrofit gives a null body for non-success HTTP codes; the HTTP status message
                // is then shown as a toast.
                if (response.body() != null) {
                    try {
                        String json = new String(response.body().bytes());
                        // The body is decoded with the default charset, and empty text skips every
                        // update without any message.
                        if (!TextUtils.isEmpty(json)) {
                            Gson gson = new Gson();
                            UserInfoBean infoBean = gson.fromJson(json, UserInfoBean.class);
                            // Status 0 in the reply means success. All the account fields in
                            // Global are overwritten from the data object first, and only then are
                            // the labels redrawn from those new values.
                            if(infoBean.getStatus() == 0) {
                                Global.username = infoBean.getData().getUsername();
                                Global.token = infoBean.getData().getToken();
                                Global.trialTime = infoBean.getData().getTrialTime();
                                Global.vipEndTimeStr = infoBean.getData().getVipEndTimeStr();
                                Global.unViewedTicketCount = infoBean.getData().getUnViewedTicketCount();
                                Global.vipTimeLeft = infoBean.getData().getVipTimeLeft();
                                Global.userStatus = infoBean.getData().getStatus();
                                Global.isPaid = infoBean.getData().isPaid();

                                if(Global.vipTimeLeft > 0) {
                                    vipEndTime.setText(Global.vipEndTimeStr);
                                    vipTimeTo.setText(Global.vipEndTimeStr);
                                } else {
                                    vipEndTime.setText(R.string.timeup);
                                    vipTimeTo.setText(R.string.timeup);
                                }
                                if(Global.isPaid) {
                                    vipUserName.setText(R.string.vipusername);
                                } else {
                                    vipUserName.setText(R.string.notvipusername);
                                }
                                userName.setText(Global.username);


                            } else {
                                // A nonzero status shows the server's message and leaves Global
                                // unchanged.
                                Toast.makeText(HomepageActivity.this, infoBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (IOException e) {
                        // An IOException while reading the body is only printed; neither Global
                        // nor the views change.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(HomepageActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors and conversion failures show a fixed toast and close the progress
                // dialog.
                Toast.makeText(HomepageActivity.this, "postUserInfo Fail", Toast.LENGTH_SHORT).show();
                hideDialog();
            }
        });
    }

    /**
     * Dialog to clear the CRL data
     */
    public static class CRLCacheDialog extends AppCompatDialogFragment {
        /**
         * Builds a confirmation dialog that states how many CRL files are cached and their total
         * size, and deletes all of them on confirm.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final List<String> crls = getArguments().getStringArrayList(EXTRA_CRL_LIST);
            long size = 0;
            for (String crl : crls) {
                // getFileStreamPath resolves each name in the app's files directory, and
                // File.length gives 0 for a file that no longer exists. For example, files of 1024
                // and 2048 bytes give a total of 3072.
                size += getActivity().getFileStreamPath(crl).length();
            }
            // Turns the byte total into a short human-readable size for the message.
            String total = Formatter.formatFileSize(getActivity(), size);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.clear_crl_cache_title)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Closes this fragment and its dialog without touching any file.
                            dismiss();
                        }
                    })
                    .setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Deletes every listed file without checking deleteFile's result, so a
                            // file that is already gone is passed over silently; the dialog then
                            // closes on its own after the click.
                            for (String crl : crls) {
                                getActivity().deleteFile(crl);
                            }
                        }
                    });
            // The plural form is chosen by the file count, and the count and the formatted total
            // fill the message, for example two files and their combined size.
            builder.setMessage(getActivity().getResources().getQuantityString(R.plurals.clear_crl_cache_msg,
                    crls.size(), crls.size(), total));
            return builder.create();
        }
    }
}

/*
 * Lets the user pick one of four display languages: follow the system, English, simplified Chinese
 * or traditional Chinese. onCreate shows a tick next to the choice saved in Global.language, and a
 * click on each row moves the tick and calls switchLanguage. That method saves the code in
 * Global.language and in preferences under "LanguageIndex", applies the locale to the base
 * context's resources, then relaunches HomepageActivity in a fresh task and closes this screen.
 */
package com.app.speedup.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.speedup.R;
import com.app.speedup.data.Global;
import com.app.speedup.utils.Utils;

import java.util.Locale;

public class LanguageActivity extends AppCompatActivity {

    /**
     * Tappable rows for the four choices; row N pairs with tick image choiceN, so the order must
     * match the visibility settings in each listener.
     */
    private LinearLayout layout1, layout2, layout3, layout4;
    /**
     * Tick images: after onCreate exactly one is VISIBLE and the rest INVISIBLE, which hides them
     * but keeps their space in the row layout.
     */
    private ImageView choice1, choice2, choice3, choice4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.languageactivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Utils.setDarkStatusWhite(true, LanguageActivity.this);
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

        // These listeners read choice1 to choice4, which are only looked up further down; that
        // works because a click can only arrive after onCreate has returned.
        layout1 = findViewById(R.id.layout1);
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice1.setVisibility(View.VISIBLE);
                choice2.setVisibility(View.INVISIBLE);
                choice3.setVisibility(View.INVISIBLE);
                choice4.setVisibility(View.INVISIBLE);
                switchLanguage(Global.sysLocale, Global.sysLanguage); //国际化操作，切换为“Global.sysLanguage”
            }
        });
        layout2 = findViewById(R.id.layout2);
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice1.setVisibility(View.INVISIBLE);
                choice2.setVisibility(View.VISIBLE);
                choice3.setVisibility(View.INVISIBLE);
                choice4.setVisibility(View.INVISIBLE);
                switchLanguage(Locale.ENGLISH, "en1"); //国际化操作，切换为“en1”
            }
        });
        layout3 = findViewById(R.id.layout3);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice1.setVisibility(View.INVISIBLE);
                choice2.setVisibility(View.INVISIBLE);
                choice3.setVisibility(View.VISIBLE);
                choice4.setVisibility(View.INVISIBLE);
                switchLanguage(Locale.SIMPLIFIED_CHINESE, "zh_CN1"); //国际化操作，切换为“中文”
            }
        });
        layout4 = findViewById(R.id.layout4);
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choice1.setVisibility(View.INVISIBLE);
                choice2.setVisibility(View.INVISIBLE);
                choice3.setVisibility(View.INVISIBLE);
                choice4.setVisibility(View.VISIBLE);
                switchLanguage(Locale.TRADITIONAL_CHINESE, "zh_TW1"); //国际化操作，切换为“中文”
            }
        });

        choice1 = findViewById(R.id.choice1);
        choice2 = findViewById(R.id.choice2);
        choice3 = findViewById(R.id.choice3);
        choice4 = findViewById(R.id.choice4);

        // Restores the tick from the saved code. The comparison ignores case, so "EN1" also
        // selects English, and a null, empty or unknown code falls through to the system-language
        // row.
        if (!TextUtils.isEmpty(Global.language) && Global.language.equalsIgnoreCase("en1")) {
            choice1.setVisibility(View.INVISIBLE);
            choice2.setVisibility(View.VISIBLE);
            choice3.setVisibility(View.INVISIBLE);
            choice4.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(Global.language) && Global.language.equalsIgnoreCase("zh_CN1")) {
            choice1.setVisibility(View.INVISIBLE);
            choice2.setVisibility(View.INVISIBLE);
            choice3.setVisibility(View.VISIBLE);
            choice4.setVisibility(View.INVISIBLE);
        } else if (!TextUtils.isEmpty(Global.language) && Global.language.equalsIgnoreCase("zh_TW1")) {
            choice1.setVisibility(View.INVISIBLE);
            choice2.setVisibility(View.INVISIBLE);
            choice3.setVisibility(View.INVISIBLE);
            choice4.setVisibility(View.VISIBLE);
        } else {
            //默认：跟随系统语言
            choice1.setVisibility(View.VISIBLE);
            choice2.setVisibility(View.INVISIBLE);
            choice3.setVisibility(View.INVISIBLE);
            choice4.setVisibility(View.INVISIBLE);
        }
    }

    private void switchLanguage(Locale locale, String lang) {
        // The code string is what gets saved, not the Locale; the matching in onCreate uses these
        // same strings, so they must stay in step with the values the row listeners pass.
        Global.language = lang;
        Utils.setPreferences("LanguageIndex", Global.language, LanguageActivity.this);
        //获取设备当前的语言类型
        Configuration config = getBaseContext().getResources().getConfiguration();
        Resources resources = getBaseContext().getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // setLocale changes the Configuration object from getConfiguration, and
        // updateConfiguration pushes it, with the current display metrics, into the base context's
        // Resources so later string lookups use the new language.
        config.setLocale(locale);         //将要更换的语言set进config里。
        resources.updateConfiguration(config, dm);
        //重新打开首页并清空旧页面
        Intent intent = new Intent(this, HomepageActivity.class);
        // CLEAR_TASK together with NEW_TASK drops every existing activity, so no screen keeps its
        // old-language layout.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //获取系统当前语言
    public static Locale getSystemLocale(Context context) {
        // Returns the JVM default locale; the context argument is not read.
        return Locale.getDefault();
    }



}

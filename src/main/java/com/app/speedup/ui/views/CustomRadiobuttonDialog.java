/*
 * Dialog offering two radio choices and a confirm button, built from the radiobutton_dialog layout
 * in the constructor. It keeps no selection state of its own. It exposes both radio buttons
 * through getters, so their checked state is read from the buttons directly.
 */
package com.app.speedup.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.speedup.R;

public class CustomRadiobuttonDialog extends Dialog {
    Context mContext;
    private RadioButton alipay;
    private RadioButton wechatpay;
    private Button okBt;
    /**
     * initView runs inside the constructor, so the buttons are found before any setter or getter
     * can be called.
     */
    public CustomRadiobuttonDialog(Context context) {
        super(context,R.style.AlertDialogTheme_Base);
        this.mContext = context;
        initView();
    }

    public void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.radiobutton_dialog, null);
        RadioGroup radioGroup = v.findViewById(R.id.groupBroadcast);
        alipay = v.findViewById(R.id.alipay);
        wechatpay = v.findViewById(R.id.wechatpay);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
            }
        });
        okBt = v.findViewById(R.id.okBt);
        super.setContentView(v);
    }

    /**
     * Replaces any earlier listener; the button does not close the dialog, so the listener has to
     * dismiss it when it should go away.
     */
    public void setOnSureListener(android.view.View.OnClickListener onSureListener) {
        okBt.setOnClickListener(onSureListener);
    }

    /**
     * Both getters return the radio buttons typed as View; cast to RadioButton to call isChecked.
     */
    public View getAliPayButton(){
        return alipay;
    }

    public View getWechatPayButton(){
        return wechatpay;
    }
}

/*
 * Dialog with one text field and a confirm button, inflated from the input_dialog layout. The
 * constructor builds the views right away, so setEditText, setOnSureListener and getEditText can
 * be called as soon as the object exists. setEditText returns the dialog so it can be chained.
 */
package com.app.speedup.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.speedup.R;

public class CustomInputDialog extends Dialog {

    private EditText editText;
    private TextView btn_ok;
    Context mContext;

    public CustomInputDialog(Context context) {
        super(context,R.style.CustomInputStyle);
        this.mContext = context;
        initView();
    }


    /**
     * Inflated with a null parent because setContentView attaches the view to the dialog window.
     */
    public void initView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.input_dialog, null);
        editText = v.findViewById(R.id.et_input);
        btn_ok = v.findViewById(R.id.btn_ok);
        super.setContentView(v);
    }

    public CustomInputDialog setEditText(String text){
        editText.setText(text);
        return this;
    }
    /**
     * Replaces any earlier listener; clicking the button does not dismiss the dialog, so the
     * listener must call dismiss itself if needed.
     */
    public void setOnSureListener(android.view.View.OnClickListener onSureListener) {
        btn_ok.setOnClickListener(onSureListener);
    }

    /**
     * Returned typed as View, so callers must cast it to EditText to read the entered text.
     */
    public View getEditText(){
        return editText;
    }
}

/*
 * Captures a four-character code, using one edit text to receive input and four text views as the
 * visible boxes. Each typed character is moved out of the edit text into the codes list, and
 * delete key presses remove the last entry from that list. After each change, showCode refreshes
 * the boxes, recolors the underline views and notifies the OnInputListener. The listener gets
 * onSuccess with the joined code when exactly four characters are held, and onInput otherwise.
 */
package com.selvevik.welririx.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvevik.welririx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的验证码输入控件
 */
public class FourCodeView extends FrameLayout {

    private TextView tv_code1,tv_code2,tv_code3,tv_code4;
    private NullMenuEditText et_code;

    private View v1,v2,v3,v4;

    /**
     * Holds at most four single-character strings in entry order. This list, not the edit text, is
     * the source of the code.
     */
    private List<String> codes  = new ArrayList<>();

    private OnInputListener onInputListener;



    public FourCodeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FourCodeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.four_code_lay, this);
        tv_code1  = view.findViewById(R.id.tv_code1);
        tv_code2  = view.findViewById(R.id.tv_code2);
        tv_code3  = view.findViewById(R.id.tv_code3);
        tv_code4  = view.findViewById(R.id.tv_code4);

        v1 = view.findViewById(R.id.v_line1);
        v2 = view.findViewById(R.id.v_line2);
        v3 = view.findViewById(R.id.v_line3);
        v4 = view.findViewById(R.id.v_line4);

        et_code =  view.findViewById(R.id.code_et);
        et_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable != null && editable.length() > 0){
                    // Clearing the field runs this callback again with empty text, which the
                    // length check skips, so the edit text never builds up characters.
                    et_code.setText("");
                    // A change of more than one character is dropped entirely, so pasting "1234"
                    // adds nothing.
                    if(editable.length() > 1){
                        //多于一个字符的输入直接忽略
                        return;
                    }
                    // Once four characters are held, a fifth is discarded and showCode does not
                    // run again.
                    if(codes.size() < 4){
                        codes.add(editable.toString());
                        showCode();
                    }
                }
            }
        });
        et_code.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of delete is handled. It returns true when a character was
                // removed, and with an empty list it returns false so the event passes on.
                if(keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    if(codes.size() > 0){
                        codes.remove(codes.size()-1);
                        showCode();
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    return false;
                }
            }
        });

        et_code.setTextIsSelectable(false);
        //设置文本可以长按
        et_code.setLongClickable(true);
    }

    private void showCode() {
        // Each box shows the list entry at its position or blank. With codes ["3","7"], boxes one
        // and two show 3 and 7 and the rest are cleared.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";
        tv_code1.setText(code1);
        tv_code2.setText(code2);
        tv_code3.setText(code3);
        tv_code4.setText(code4);
        setColor();
        callBack();
    }

    private void callBack() {
        if(onInputListener == null){
            return;
        }
        // Exactly four entries trigger onSuccess. Deleting back to three fires onInput, and
        // retyping the fourth fires onSuccess again.
        if(codes.size() == 4){
            onInputListener.onSuccess(getPhoneCode());
        }else {
            onInputListener.onInput();
        }
    }

    private void setColor() {
        int defaultColor = Color.parseColor("#C2C1BF");
        int currentColor = Color.parseColor("#333333");
        v1.setBackgroundColor(defaultColor);
        v2.setBackgroundColor(defaultColor);
        v3.setBackgroundColor(defaultColor);
        v4.setBackgroundColor(defaultColor);
        // The dark underline marks the next box to fill: size 0 marks the first, 1 the second and
        // 2 the third. Sizes 3 and 4 both mark the fourth, since there is no fifth box.
        if(codes.size() == 0){
            v1.setBackgroundColor(currentColor);
        }
        if(codes.size() == 1){
            v2.setBackgroundColor(currentColor);
        }
        if(codes.size() == 2){
            v3.setBackgroundColor(currentColor);
        }
        if(codes.size() >= 3){
            v4.setBackgroundColor(currentColor);
        }
    }


    /**
     * Joins the held characters in order, so it returns a shorter string, such as "37", when fewer
     * than four have been entered.
     */
    public String getPhoneCode(){
        StringBuilder phoneCode = new StringBuilder();
        for (String code: codes) {
            phoneCode.append(code);
        }
        return phoneCode.toString();
    }


    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    public interface OnInputListener{
        void onInput();
        void onSuccess(String phoneCode);
    }
}

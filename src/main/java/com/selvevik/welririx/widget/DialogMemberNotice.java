/*
 * Membership expiry notice that shows a fixed sentence with the given expiration date, coloring
 * one word of the prefix and the date itself. Its close and renew buttons call
 * DialogMemberNoticeInterface. If no callback is set, either button simply dismisses the dialog.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetMemberNoticeBinding;
import com.selvevik.welririx.interfaces.DialogMemberNoticeInterface;

public class DialogMemberNotice extends Dialog {

    WidgetMemberNoticeBinding binding;
    private String expirationDate;

    public DialogMemberNotice(Context context, String expirationDate) {
        super(context, R.style.DialogStartClock);
        this.expirationDate = expirationDate;
    }

    public DialogMemberNotice(Context context, int themeResId, String expirationDate) {
        super(context, themeResId);
        this.expirationDate = expirationDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetMemberNoticeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 设置带颜色的到期时间文本
        String baseText = "尊敬的会员，您的会员将于 " + expirationDate + " 到期";
        // The span offsets below are fixed positions in the constant prefix, so changing the
        // prefix text requires updating them.
        SpannableString spannableText = new SpannableString(baseText);
        // The end index is exclusive, so 8 to 10 colors the characters at indexes 8 and 9 of the
        // prefix.
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#00B06F")), 8, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The prefix, including its trailing space, is 13 characters long, so the date starts at
        // index 13. For example, a 10-character date colors indexes 13 through 22.
        spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#04AF6E")), 13, 13 + expirationDate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvExpirationTime.setText(spannableText);

        binding.memberNoticeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing callback falls back to dismiss(), so the dialog can always be closed.
                if (dialogMemberNoticeInterface != null) {
                    dialogMemberNoticeInterface.close();
                } else {
                    dismiss();
                }
            }
        });

        binding.btnRenew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogMemberNoticeInterface != null) {
                    dialogMemberNoticeInterface.renewMember();
                } else {
                    dismiss();
                }
            }
        });
    }

    private DialogMemberNoticeInterface dialogMemberNoticeInterface;

    public void setDialogMemberNoticeInterface(DialogMemberNoticeInterface dialogMemberNoticeInterface) {
        this.dialogMemberNoticeInterface = dialogMemberNoticeInterface;
    }
}

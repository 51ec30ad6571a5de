/*
 * Bottom-anchored, full-width dialog with two share targets: wx_friends reports type 0 and
 * wx_timeline reports type 1 through ShareListener.onShare, and then the dialog dismisses itself.
 * setShareListener must be called before either target is tapped, because onClick calls the
 * listener directly.
 */
package com.selvevik.welririx.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.DialogShareBinding;

public class ShareDialog extends Dialog implements View.OnClickListener{
    DialogShareBinding binding;
    ShareListener shareListener;
    public ShareDialog(@NonNull Context context) {
        super(context);
        binding = DialogShareBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(null);
        // Changes the window attribute width in place so the dialog spans the screen.
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        binding.wxFriends.setOnClickListener(this);
        binding.wxTimeline.setOnClickListener(this);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.wx_friends){
            shareListener.onShare(0);
        }else if(v.getId()==R.id.wx_timeline){
            shareListener.onShare(1);
        }
        // Runs after the listener returns, so the dialog closes whichever target was chosen.
        dismiss();
    }

    /**
     * Receives 0 or 1, as onClick maps the two targets.
     */
    interface ShareListener{
      void onShare(int type);
    }
}

/*
 * Shows a full-width dialog anchored to the bottom of the screen, with one non-cyclic wheel of
 * four service-type labels, and forwards the user's choice through a DialogInterfaceSelectType
 * callback. The wheel listener updates selectType, the confirm button passes that value to
 * selectType(), and the close button calls close(). Neither button dismisses the dialog, so the
 * owner of the callback must close it. setDialogInterfaceSelectType must be called before either
 * button is tapped, because both listeners call the callback directly.
 */
package com.selvevik.welririx.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.selvevik.welririx.R;
import com.selvevik.welririx.databinding.WidgetDialogTypeBinding;
import com.selvevik.welririx.interfaces.DialogInterfaceSelectType;
import com.contrarywind.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class DialogSelectType extends Dialog {

    private DialogInterfaceSelectType dialogInterfaceSelectType;
    WidgetDialogTypeBinding binding;
    /**
     * Starts as the first wheel label, so confirming without scrolling returns the entry at index
     * 0.
     */
    private String selectType = "酒后代驾";

    public DialogSelectType(@NonNull Context context) {
        super(context, R.style.DialogStartClock);
    }

    public DialogSelectType(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WidgetDialogTypeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp); //设置生效
        List<String> list = new ArrayList<>();
        list.add("酒后代驾");
        list.add("城际代驾");
        list.add("代驾审车");
        list.add("长途代驾");
        binding.wheel.setCyclic(false);
        // Position 0 matches the initial selectType value, so what the wheel shows and what
        // confirm sends agree before any scroll.
        binding.wheel.setCurrentItem(0);
        binding.wheel.setAdapter(new ArrayWheelAdapter<>(list));
        binding.wheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Maps the wheel index into the same list that backs the adapter, so index 2
                // yields the third label.
                selectType = list.get(index);
            }
        });

        binding.typeYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInterfaceSelectType.selectType(selectType);
            }
        });

        binding.typeClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogInterfaceSelectType.close();
            }
        });
    }

    public void setDialogInterfaceSelectType(DialogInterfaceSelectType dialogInterfaceSelectType) {
        this.dialogInterfaceSelectType = dialogInterfaceSelectType;
    }
}

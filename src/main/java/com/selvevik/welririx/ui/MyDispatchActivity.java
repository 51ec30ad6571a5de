/*
 * Inflates its view binding and makes it the content view; initView wires nothing, so the layout
 * is shown as inflated.
 */
package com.selvevik.welririx.ui;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityMyDispatchBinding;

public class MyDispatchActivity extends StatusBarActivity {

    ActivityMyDispatchBinding binding;

    @Override
    protected void setLayout() {
        binding=ActivityMyDispatchBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void initView() {

    }
}

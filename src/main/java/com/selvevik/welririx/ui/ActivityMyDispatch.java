/*
 * Shows dispatch orders in four swipeable tabs, with one FragmentDispatch per order status.
 * typeList sets both the tab titles and the type given to each fragment. Its order decides which
 * status appears at which position, and the adapter's item count follows its size.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityDispatchListBinding;
import com.selvevik.welririx.fragment.FragmentDispatch;
import com.selvevik.welririx.model.OrderTypeModel;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class ActivityMyDispatch extends StatusBarActivity {


    ActivityDispatchListBinding binding;

    /**
     * Entry i gives tab i its title and page i its type; the first entry, with an empty type,
     * backs the "全部" tab.
     */
    private ArrayList<OrderTypeModel> typeList = new ArrayList<>();

    @Override
    protected void setLayout() {
        binding = ActivityDispatchListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarUtils.setLiuHaiPhone(this, binding.titleBar);

    }

    @Override
    protected void initView() {
        OrderTypeModel orderTypeModel = new OrderTypeModel();
        orderTypeModel.setType("");
        orderTypeModel.setTitle("全部");
        typeList.add(orderTypeModel);

        OrderTypeModel orderTypeModel3 = new OrderTypeModel();
        orderTypeModel3.setType("3");
        orderTypeModel3.setTitle("已完成");
        typeList.add(orderTypeModel3);

        OrderTypeModel orderTypeModel2 = new OrderTypeModel();
        orderTypeModel2.setType("0");
        orderTypeModel2.setTitle("派单中");
        typeList.add(orderTypeModel2);

        OrderTypeModel orderTypeModel1 = new OrderTypeModel();
        orderTypeModel1.setType("1");
        orderTypeModel1.setTitle("已接单");
        typeList.add(orderTypeModel1);

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The adapter has to be set before attach is called, because TabLayoutMediator requires
        // the ViewPager2 to already have an adapter.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);
        binding.pager.setAdapter(viewPagerAdapter);
        // Labels each tab with the title of the typeList entry at the same position.
        new TabLayoutMediator(binding.tab, binding.pager, (tab, position) -> tab.setText(this.typeList.get(position).getTitle())).attach();

    }

    class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public ViewPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            // FragmentStateAdapter calls this when a page is needed, and each call builds a new
            // fragment for that position's type.
            return FragmentDispatch.newInstance(typeList.get(position).getType());
        }

        @Override
        public int getItemCount() {
            return typeList.size();
        }


    }

}

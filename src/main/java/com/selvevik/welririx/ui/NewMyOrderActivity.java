/*
 * Shows a tabbed pager of order lists, one page per status filter. initView fills typeList with
 * four entries in tab order before creating the adapter. The adapter's page count, each page's
 * fragment and each tab's title are all read from that same list, so tab i and page i always share
 * an entry. Each page is a NewOrderFragment built from the entry's type string.
 */
package com.selvevik.welririx.ui;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selvevik.welririx.base.StatusBarActivity;
import com.selvevik.welririx.databinding.ActivityNewMyOrderBinding;
import com.selvevik.welririx.fragment.NewOrderFragment;
import com.selvevik.welririx.model.OrderTypeModel;
import com.selvevik.welririx.utils.StatusBarUtils;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class NewMyOrderActivity extends StatusBarActivity {

    ActivityNewMyOrderBinding binding;

    private ArrayList<OrderTypeModel> typeList=new ArrayList<>();

    @Override
    protected void setLayout() {
        binding=ActivityNewMyOrderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtils.setLiuHaiPhone(this,binding.titleBar);
    }

    @Override
    protected void initView() {
        // The first tab passes an empty type, unlike the numeric codes of the other three, so its
        // page is created with type "".
        OrderTypeModel all=new OrderTypeModel();
        all.setType("");
        all.setTitle("全部");
        typeList.add(all);
        OrderTypeModel finsished=new OrderTypeModel();
        finsished.setType("5");
        finsished.setTitle("已完成");
        typeList.add(finsished);
        OrderTypeModel orderIng=new OrderTypeModel();
        orderIng.setType("3");
        orderIng.setTitle("服务中");
        typeList.add(orderIng);
        OrderTypeModel orderYes=new OrderTypeModel();
        orderYes.setType("1");
        orderYes.setTitle("已接单");
        typeList.add(orderYes);

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        binding.pager.setAdapter(adapter);

        // attach() links tab and pager so that selecting a tab moves the pager and swiping updates
        // the tab. It has to run after setAdapter because the mediator reads the adapter's item
        // count when it attaches.
        new TabLayoutMediator(binding.tab, binding.pager,(tab, position) -> {
            tab.setText(typeList.get(position).getTitle());
        }).attach();
    }


    class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter( FragmentActivity fragmentActivity) {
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
            // position runs from 0 to getItemCount()-1; with the four entries above, position 2
            // creates a fragment with type "3".
            return NewOrderFragment.newInstance(typeList.get(position).getType());
        }

        @Override
        public int getItemCount() {
            // The page count follows typeList, so adding an entry in initView adds both a tab and
            // a page.
            return typeList.size();
        }

    }

}

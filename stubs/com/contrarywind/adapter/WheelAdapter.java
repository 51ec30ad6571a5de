package com.contrarywind.adapter;

// Stand-in for WheelView's item source interface (com.contrarywind), which is not served here.

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}

package com.contrarywind.listener;

// Stand-in for WheelView's selection listener (com.contrarywind), which is not served here.

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

package com.zaaach.citypicker.adapter;

// Stand-in for CityPicker's OnPickListener (com.zaaach.citypicker), which is not served here.

import com.zaaach.citypicker.model.City;

public interface OnPickListener {

    /** A city was picked; position is its row in the list. */
    void onPick(int position, City data);

    /** The picker asks the app for the current city; the app answers with locateComplete(). */
    void onLocate();

    void onCancel();
}

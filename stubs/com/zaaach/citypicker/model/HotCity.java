package com.zaaach.citypicker.model;

// Stand-in for CityPicker's HotCity (com.zaaach.citypicker), which is not served here.

public class HotCity extends City {

    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}

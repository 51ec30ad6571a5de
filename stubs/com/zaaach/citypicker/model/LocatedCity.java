package com.zaaach.citypicker.model;

// Stand-in for CityPicker's LocatedCity (com.zaaach.citypicker), which is not served here: the city the
// app reports as the current location.

public class LocatedCity extends City {

    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}

/*
 * Top picker level; name is the option text and children hold its City entries, each with areas.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class Province implements IPickerViewData {
    //{"name":"北京","children":[{"name":"北京市","children":[]}]}
    public String name;
    public List<City> children;

    @Override
    public String getPickerViewText() {
        return name;
    }
}

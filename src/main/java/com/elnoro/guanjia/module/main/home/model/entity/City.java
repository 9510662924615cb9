/*
 * Middle picker level between Province and Area; name is the shown text, children the areas.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class City implements IPickerViewData {
    public String name;
    public List<Area> children;

    @Override
    public String getPickerViewText() {
        return name;
    }
}

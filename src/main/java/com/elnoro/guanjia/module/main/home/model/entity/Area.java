/*
 * Leaf picker entry under City; getPickerViewText returns name, shown as the option text.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import com.contrarywind.interfaces.IPickerViewData;

public class Area implements IPickerViewData {
    //{"name":"北京市","children":[]}
    public String name;

    @Override
    public String getPickerViewText() {
        return name;
    }
}

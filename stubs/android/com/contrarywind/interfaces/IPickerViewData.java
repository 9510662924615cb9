// Stand-in for the unserved library Android-PickerView (com.contrarywind): label of a picker item.
package com.contrarywind.interfaces;

/**
 * Items implementing this are shown in the option picker with getPickerViewText(); other items
 * are shown with toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}

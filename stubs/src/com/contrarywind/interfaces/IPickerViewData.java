// Stand-in for Android-PickerView 4.1.x (wheelview): IPickerViewData, the text an item shows in a picker column.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

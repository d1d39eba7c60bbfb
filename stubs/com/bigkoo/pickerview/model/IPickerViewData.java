// Stand-in for com.bigkoo.pickerview.model.IPickerViewData (Android-PickerView 3.x): an item that
// gives the text a picker column shows for it.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {

    String getPickerViewText();
}

/* Stand-in for Android-PickerView's wheel library: an option that names itself (other options show their toString()). */
package com.contrarywind.interfaces;

/**
 * The text shown for an option on the wheel.
 */
public interface IPickerViewData {
    String getPickerViewText();
}

/*
 * Implementers supply only getText; the picker's getPickerViewText forwards to it.
 */
package option;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * An entry of an option picker, shown by its text.
 */
public interface OptionItem extends IPickerViewData {
    String getText();

    @Override
    default String getPickerViewText() {
        return getText();
    }
}

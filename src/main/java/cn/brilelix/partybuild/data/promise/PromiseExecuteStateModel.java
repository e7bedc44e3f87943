package cn.brilelix.partybuild.data.promise;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A completion state offered by the picker: value sent to the server, text shown.
 */
public class PromiseExecuteStateModel implements IPickerViewData {
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}

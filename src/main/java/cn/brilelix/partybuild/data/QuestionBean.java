package cn.brilelix.partybuild.data;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One entry of a data dictionary (getDictData): the shown text and the stored value.
 */
public class QuestionBean implements IPickerViewData {
    private String text;
    private String value;

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getPickerViewText() {
        return text;
    }
}

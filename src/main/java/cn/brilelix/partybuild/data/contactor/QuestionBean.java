/*
 * A picker entry whose label is reachable only through getPickerViewText, while getValue returns
 * the stored code.
 */
package cn.brilelix.partybuild.data.contactor;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 问题类别 (WTLB dictionary entry).
 */
public class QuestionBean implements IPickerViewData {
    private String text;
    private String value;

    @Override
    public String getPickerViewText() {
        return text;
    }

    public String getValue() {
        return value;
    }
}

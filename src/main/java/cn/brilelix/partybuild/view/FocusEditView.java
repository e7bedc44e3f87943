/*
 * EditText with only the XML-inflation constructor, so it can be used from layouts.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FocusEditView extends EditText {

    public FocusEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

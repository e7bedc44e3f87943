/*
 * The constructor builds all seven tabs as RadioButtons in this RadioGroup, then hides the
 * administrator set with showSystem(false). The group's own change callback is wrapped to forward
 * only real ids to mListener. setOnCheckedChangeListener overloads the RadioGroup method with a
 * one-argument listener type and sets that field. setOnChecked selects a tab from code.
 */
package cn.brilelix.partybuild.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.brilelix.partybuild.R;

/**
 * Bottom tab bar. Members see 首页/资讯/互动交流/我的, administrators (showSystem(true)) see
 * 系统首页/政治体检/管理中心. The listener receives the id of the checked tab.
 */
public class MyTabView extends RadioGroup {
    /**
     * The only listener that hears tab changes; the RadioGroup's own listener slot is taken by the
     * wrapper.
     */
    private OnCheckedChangeListener mListener;
    private RadioButton[] memberTabs;
    private RadioButton[] sysTabs;

    public MyTabView(Context context) {
        this(context, null);
    }

    public MyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
        // The order of these calls is the left-to-right order of the tabs.
        memberTabs = new RadioButton[]{
                addTab(R.id.homeTab, "首页"),
                addTab(R.id.informationTab, "资讯"),
                addTab(R.id.connectTab, "互动交流"),
                addTab(R.id.personalTab, "我的")};
        sysTabs = new RadioButton[]{
                addTab(R.id.sysHomeTab, "系统首页"),
                addTab(R.id.sysPoliticalExaminationTab, "政治体检"),
                addTab(R.id.sysAdminCenterTab, "管理中心")};
        showSystem(false);
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A cleared group reports NO_ID (-1). It is not forwarded, so listeners only get
                // real tab ids.
                if (mListener != null && checkedId != View.NO_ID)
                    mListener.onCheckedChanged(checkedId);
            }
        });
    }

    private RadioButton addTab(int id, String text) {
        RadioButton tab = new RadioButton(getContext());
        tab.setId(id);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        // A null button drawable removes the radio circle and leaves just the text.
        tab.setButtonDrawable(null);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // State lists match the first fitting entry, so checked comes first and the empty set
        // catches every other state.
        tab.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{ContextCompat.getColor(getContext(), R.color.colorPrimary),
                        ContextCompat.getColor(getContext(), R.color.color666)}));
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 splits the bar equally among the visible tabs. GONE tabs take no
        // space, so four or three tabs each fill it.
        addView(tab, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    /**
     * Only visibility changes. A checked tab that becomes hidden stays checked.
     */
    public void showSystem(boolean isSystem) {
        for (RadioButton tab : memberTabs)
            tab.setVisibility(isSystem ? GONE : VISIBLE);
        for (RadioButton tab : sysTabs)
            tab.setVisibility(isSystem ? VISIBLE : GONE);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    /**
     * Checks the tab and reports it once, also when it was checked already (RadioGroup.check would
     * report a change twice).
     */
    public void setOnChecked(int id) {
        // The id must be one of the tab ids. Otherwise findViewById returns null and isChecked
        // throws.
        RadioButton tab = (RadioButton) findViewById(id);
        if (tab.isChecked()) {
            if (mListener != null)
                mListener.onCheckedChanged(id);
        } else {
            // Checking a tab triggers the group callback in the constructor, which forwards the id
            // to mListener.
            tab.setChecked(true);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int checkedId);
    }
}

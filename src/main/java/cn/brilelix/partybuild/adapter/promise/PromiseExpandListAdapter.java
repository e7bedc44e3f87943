/*
 * Shows the items of a promise in an ExpandableListView. Each PromiseItemModel is one group whose
 * heading is numbered from 1, and its single child is the same model showing its content. Ids are
 * plain positions, so hasStableIds reports false. Views come from stock Android list layouts and
 * are reused when the list offers one.
 */
package cn.brilelix.partybuild.adapter.promise;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.brilelix.partybuild.data.promise.PromiseItemModel;

import java.util.List;

/**
 * The items of a promise: each heading opens onto its content.
 */
public class PromiseExpandListAdapter extends BaseExpandableListAdapter {
    private List<PromiseItemModel> mList;

    public PromiseExpandListAdapter(List<PromiseItemModel> list) {
        mList = list;
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one, so each group opens onto exactly one content row.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's own model, because the content is stored on it.
        return mList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(android.R.layout.simple_expandable_list_item_1, convertView, parent);
        // Position 0 with title X shows 1、X.
        view.setText((groupPosition + 1) + "、" + mList.get(groupPosition).getItemTitle());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflate(android.R.layout.simple_list_item_1, convertView, parent);
        view.setText(mList.get(groupPosition).getItemContent());
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Content rows are for display only and take no selection.
        return false;
    }

    private View inflate(int layout, View convertView, ViewGroup parent) {
        // ExpandableListView recycles group and child views separately, so a reused view already
        // has the right layout.
        return convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}

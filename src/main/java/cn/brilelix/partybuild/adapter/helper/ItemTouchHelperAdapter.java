package cn.brilelix.partybuild.adapter.helper;

/**
 * An adapter whose items can be moved by drag or removed by swipe.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

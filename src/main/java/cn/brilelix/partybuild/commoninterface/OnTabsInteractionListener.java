package cn.brilelix.partybuild.commoninterface;

import cn.brilelix.partybuild.data.home.Article;

/**
 * Callbacks of the column tiles: a tap toggles the column, a long press enters edit mode.
 */
public interface OnTabsInteractionListener {
    void onTabInteraction(Article item);

    void onLongClick();
}

// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, not served here): callbacks for a custom load-more footer.
package com.jcodecraeer.xrecyclerview;

import android.view.View;

public interface CustomFooterViewCallBack {

    void onLoadingMore(View yourFooterView);

    void onLoadMoreComplete(View yourFooterView);

    void onSetNoMore(View yourFooterView, boolean noMore);
}

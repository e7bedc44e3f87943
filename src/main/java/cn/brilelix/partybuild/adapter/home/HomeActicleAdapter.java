/*
 * Lists articles in a vertical RecyclerView and picks one of two row layouts depending on whether
 * an article has an image. getItemViewType decides the type from the Article at that position, and
 * onCreateViewHolder inflates adapter_article or adapter_article_no_img for it. onBindViewHolder
 * then fills title, date and picture and hides the divider under the last row. HomeAdapter creates
 * one of these for each titled list block on the home page.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 首页子集Adapter
 */

public class HomeActicleAdapter extends BaseAdapter {
    public HomeActicleAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    /**
     * Only the ordinals reach RecyclerView as view types: TYPE_IMG is 0 and TYPE_NO_IMG is 1.
     */
    protected enum ITEM_TYPE {
         TYPE_IMG, TYPE_NO_IMG
    }

    @Override
    public int getItemViewType(int position) {
        Article data = (Article) mList.get(position);
        // TextUtils.isEmpty treats both null and the empty string as having no image. This matches
        // the null-or-empty test in onBindViewHolder, so a row without an image never tries to
        // load a picture.
        if (TextUtils.isEmpty(data.getImg())) {
            return ITEM_TYPE.TYPE_NO_IMG.ordinal();
        } else {
            return ITEM_TYPE.TYPE_IMG.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.TYPE_NO_IMG.ordinal()) {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_no_img));
        } else {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Article article = (Article) mList.get(position);
        ViewHolder vholder = (ViewHolder) holder;
        vholder.mTitle.setText(article.getTitle());
        String imgUrl = article.getImg();
        // showPic receives the raw image string. Visibility is set in both branches, so the icon
        // state always follows the article being bound.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            showPic(imgUrl, vholder.mIcon);
            vholder.mIcon.setVisibility(View.VISIBLE);
        } else {
            vholder.mIcon.setVisibility(View.GONE);
        }
        vholder.mDate.setText(article.getDate());
        // Only the final row hides its divider; with 5 articles, position 4 equals getItemCount()
        // - 1. Every other row turns the divider back on, because a recycled row may have been the
        // last one before.
        if (position == getItemCount() - 1) {
            vholder.line.setVisibility(View.GONE);
        } else {
            vholder.line.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public SimpleDraweeView mIcon;
        public TextView mDate;
        public TextView line;


        public ViewHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(R.id.title);
            mIcon = (SimpleDraweeView) view.findViewById(R.id.icon);
            mDate = (TextView) view.findViewById(R.id.date);
            line = (TextView) view.findViewById(R.id.line);
        }
    }
}

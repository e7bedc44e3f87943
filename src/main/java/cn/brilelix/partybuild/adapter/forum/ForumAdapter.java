/*
 * Binds a list of Forum posts into RecyclerView rows, one adapter_forum layout per post.
 * onCreateViewHolder inflates the row, and its ViewHolder looks up the five TextViews once.
 * onBindViewHolder then reads the Forum at that position from the inherited mList and fills those
 * views.
 */
package cn.brilelix.partybuild.adapter.forum;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.forum.Forum;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

/**
 * 党建论坛页面adapter
 */

public class ForumAdapter extends BaseAdapter {

    public ForumAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_forum));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast assumes every element of mList is a Forum; any other element type throws
        // ClassCastException here.
        final Forum forum = (Forum) mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        // Title, author and date are written only when StringUtil.isNotNull accepts them;
        // otherwise this bind does not touch that TextView.
        if (StringUtil.isNotNull(forum.getTitle())) {
            vHolder.title.setText(forum.getTitle());
        }
        if (StringUtil.isNotNull(forum.getCreateUserName())) {
            vHolder.person.setText(forum.getCreateUserName());
        }
        if (StringUtil.isNotNull(forum.getCreateDate())) {
            vHolder.time.setText(forum.getCreateDate());
        }
        // The two counts are always written after their labels, so a post with 12 views and 3
        // approved replies shows 阅：12 and 回复：3.
        vHolder.readNum.setText("阅：" + forum.getViewCount());
        vHolder.reply.setText("回复：" + forum.getReplyPassCount());
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView person;
        public TextView readNum;
        public TextView reply;
        public TextView time;

        /**
         * Each child is looked up once per inflated row, so later binds reuse these references
         * instead of searching the view tree again.
         */
        public ViewHolder(View view) {
            super(view);
            person = (TextView) view.findViewById(R.id.person);
            readNum = (TextView) view.findViewById(R.id.readNum);
            reply = (TextView) view.findViewById(R.id.reply);
            time = (TextView) view.findViewById(R.id.time);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}

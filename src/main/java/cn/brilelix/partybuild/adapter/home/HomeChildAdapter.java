/*
 * Binds Article tiles for the home grid. Each tile shows the article's image resource and title,
 * and a tap hands the Article to the listener given to the constructor, through the click handler
 * that BaseAdapter sets.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

/**
 * The column tiles of the admin home grid: icon and title; a tap goes to the listener.
 */
public class HomeChildAdapter extends BaseAdapter {

    public HomeChildAdapter(Context cxt, AdapterItemClickListen listen, List<Article> list) {
        super(cxt, list);
        // Set here so the tiles are clickable from the first bind; BaseAdapter checks for a null
        // listener on each tap.
        setAdapterItemClickListen(listen);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_child2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The super call installs the row click that passes mList.get(position) to the listener.
        super.onBindViewHolder(holder, position);
        Article article = (Article) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.icon.setImageResource(article.getImgRes());
        vh.name.setText(article.getTitle());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}

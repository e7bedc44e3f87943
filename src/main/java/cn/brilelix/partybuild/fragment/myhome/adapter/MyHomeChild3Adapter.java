/*
 * Shows a list of Article items as icon-and-title rows and sends a tap either to a screen
 * registered for the article's title or to a web page. The title is first looked up in
 * ColumnsManger. Only when that lookup gives no class does the tap fall back to WebViewActivity_,
 * carrying the title, URL, image and date as extras.
 */
package cn.brilelix.partybuild.fragment.myhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.data.home.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHomeChild3Adapter extends BaseAdapter{
    public MyHomeChild3Adapter(Context cxt, List<Article> list){
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row layout is adapter_home_child2, so it must contain the icon and name ids that
        // ViewHolder looks up.
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_child2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast means every entry in mList must be an Article.
        final Article article = (Article) mList.get(position);
        ViewHolder vh = (ViewHolder)holder;
        vh.icon.setImageResource(article.getImgRes());
        vh.name.setText(article.getTitle());
        // A new listener is set on every bind, replacing the one from the row's previous position,
        // so the captured article always matches what the row shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The false argument is passed as-is to the lookup; a non-null class opens that
            	// screen with only the title as an extra.
            	Class<?> clazz = ColumnsManger.getInstance().getClass(article.getTitle(),false);
        		if (clazz != null){
        			cxt.openActivity(clazz,"_title",article.getTitle());
        		} else {
        			// With neither a registered class nor a URL, the tap does nothing.
        			if (TextUtils.isEmpty(article.getUrl())) return;
        			Map<String, Object> map = new HashMap<>();
                    map.put("_title",article.getTitle());
        			map.put("_url",article.getUrl());
        			map.put("_img",article.getImg());
                    map.put("_date",article.getDate());
        			cxt.openActivity(WebViewActivity_.class, map);
        		}
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView icon;
        TextView name;
        public ViewHolder(View view){
            super(view);
            icon = (ImageView)view.findViewById(R.id.icon);
            name = (TextView)view.findViewById(R.id.name);
        }
    }
}

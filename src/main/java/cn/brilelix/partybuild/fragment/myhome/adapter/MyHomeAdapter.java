/*
 * Binds the home screen's list rows. Each row is a HomeContainer whose show type, mapped in the
 * base class, picks a holder, and onBindViewHolder hands the matching part of the container to one
 * setter per holder. The header row and the shortcut row both lay out HomeTwo entries through
 * setViewPager, which splits them into pages of four, each page a horizontal RecyclerView, with a
 * strip of dots that follows the selected page. The article row uses a four-column grid. The
 * article section row and the meeting summary row open other activities when tapped, passing their
 * values as extras.
 */
package cn.brilelix.partybuild.fragment.myhome.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeActicleAdapter;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.fragment.myhome.data.HomeContainer;
import cn.brilelix.partybuild.fragment.myhome.data.HomeFive;
import cn.brilelix.partybuild.fragment.myhome.data.HomeFour;
import cn.brilelix.partybuild.fragment.myhome.data.HomeHeader;
import cn.brilelix.partybuild.fragment.myhome.data.HomeSeven;
import cn.brilelix.partybuild.fragment.myhome.data.HomeTwo;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHomeAdapter extends MyHomeAdapterBaseInfo {

    public MyHomeAdapter(Context cxt, List data) {
        super(cxt, data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every item in mList is cast to HomeContainer; the holder type, not the container,
        // decides which of its parts is used.
        HomeContainer homeContainer = (HomeContainer) mList.get(position);
        if (holder instanceof ViewHolder1) {
            // The header row also receives the HomeTwo list so its own pager can show the shortcut
            // pages.
            setViewHolder1Value((ViewHolder1) holder, homeContainer.getHomeHeader(), homeContainer.getHomeTwos());
        }else if (holder instanceof ViewHolder2) {
            setViewHolder2Value((ViewHolder2) holder, homeContainer.getHomeTwos());
        } else if (holder instanceof ViewHolder3) {
            setViewHolder3Value((ViewHolder3) holder, homeContainer.getArticles());
        } else if(holder instanceof ViewHolder4){
            // This row needs both the HomeFour and the HomeFive parts, because its meeting counts
            // come from HomeFive.
            setViewHolder4Value((ViewHolder4) holder, homeContainer.getHomeFour(), homeContainer.getHomeFive());
        }else if (holder instanceof ViewHolder5){
            setViewHolder5Value((ViewHolder5) holder, homeContainer.getHomeFive());
        }else if(holder instanceof ViewHolder6){
            // The placeholder row has nothing to bind.
        }else if( holder instanceof ViewHolder7){
            setViewHolder7Value((ViewHolder7)holder,homeContainer.getHomeSeven());
        }
    }

    /**
     * A new vertical article list is built on every bind. Tapping an article opens
     * WebViewActivity_ with its title, url, image and date under the underscore-prefixed keys.
     * Tapping "more" opens MoreArticlesActivity_ with the section title and url.
     */
    private void setViewHolder7Value(final ViewHolder7 holder, final HomeSeven homeSeven) {
        holder.title.setText(homeSeven.getTitle());
        List<Article> mobileVOs = homeSeven.getMobileVOs();
        HomeActicleAdapter adapter = new HomeActicleAdapter(cxt,mobileVOs);
        holder.recy.setLayoutManager(new LinearLayoutManager(cxt));
        holder.recy.setAdapter(adapter);

        adapter.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object object) {
                Article article = (Article) object;
                Map<String ,Object> map = new HashMap<>();
                map.put("_title",article.getTitle());
                map.put("_url",article.getUrl());
                map.put("_img",article.getImg());
                map.put("_date",article.getDate());
                cxt.openActivity(WebViewActivity_.class,map);
            }
        });

        // The more link is made visible on every bind; nothing in this adapter hides it.
        holder.more.setVisibility(View.VISIBLE);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("title",homeSeven.getTitle());
                map.put("url",homeSeven.getUrl());
                cxt.openActivity(MoreArticlesActivity_.class,map);
            }
        });
    }

    private void setViewHolder5Value(ViewHolder5 holder, HomeFive homeFive) {
        // When HomeFive is missing nothing is written, so a recycled row keeps the texts from its
        // previous bind.
        if(homeFive == null){
            return;
        }
        holder.count.setText(homeFive.getCount());
        holder.count2.setText(homeFive.getCount2());
        holder.rate.setText(homeFive.getRate());
        holder.rate2.setText(homeFive.getRate2());
    }

    private void setViewHolder4Value(ViewHolder4 holder, HomeFour homeFour, HomeFive homeFive) {
        // Both parts are required; if either one is null the row is left as it was.
        if(homeFour == null || homeFive == null){
            return;
        }
        holder.count.setText(homeFour.getCount());
        // A label is updated only when its count is not empty; for example, a count of "3" makes
        // the first label "三会一课3次".
        if(StringUtil.isNotEmpty(homeFive.getCount()))
            holder.shykTxt.setText("三会一课"+homeFive.getCount()+"次");
        if(StringUtil.isNotEmpty(homeFive.getCount2()))
            holder.otherTxt.setText("其他会议"+homeFive.getCount2()+"次");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row opens OrganLifeActivity_ with "组织生活" as its title.
                cxt.openActivity(OrganLifeActivity_.class, "_title", "组织生活");
            }
        });
    }

    private void setViewHolder3Value(ViewHolder3 holder, List<Article> articleList) {
        // With no articles the adapter of an earlier bind is removed.
        if (articleList == null || articleList.isEmpty()) {
            // Removing the adapter keeps a recycled row from showing the articles of an earlier
            // container.
            holder.recy.setAdapter(null);
            return;
        }
        // A new four-column layout manager and a new child adapter are created on every bind.
        holder.recy.setLayoutManager(new GridLayoutManager(cxt, 4));
        MyHomeChild3Adapter adapter = new MyHomeChild3Adapter(cxt, articleList);
        holder.recy.setAdapter(adapter);
    }

    private void setViewHolder2Value(ViewHolder2 holder, List<HomeTwo> homeTwoList) {
        if (homeTwoList == null || homeTwoList.isEmpty()) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewPager.getLayoutParams();
        int itemHeight= ContextCompat.getDrawable(cxt, R.drawable.home11).getIntrinsicHeight();
        // The pager height is set to the home11 drawable's intrinsic height plus dip2px of 30.
        layoutParams.height = itemHeight + DensityUtil.dip2px(cxt, 30);

        setViewPager(holder.viewPager, holder.viewPoints, homeTwoList);
    }


    /**
     * Fills the header row. The photo is loaded only when its url is non-empty, and the shortcut
     * pager is built only when a HomeTwo list is present.
     */
    private void setViewHolder1Value(ViewHolder1 holder, HomeHeader homeHeader, List<HomeTwo> homeTwoList) {
        if (homeHeader == null) {
            return;
        }

        if(!TextUtils.isEmpty(homeHeader.getImgUrl())){
            showPic(homeHeader.getImgUrl(),holder.headPic);
        }

        holder.name.setText(homeHeader.getName());
        holder.year.setText(""+homeHeader.getYear());

        if (StringUtil.isNotNull(homeHeader.getRanking())){
            holder.ranking.setText(homeHeader.getRanking());
        }else {
            // A missing ranking is shown as "0" instead of leaving the text from an earlier bind.
            holder.ranking.setText("0");
        }

        holder.score.setText(""+homeHeader.getScore());
        if (StringUtil.isNotNull(homeHeader.getScore())){
            // The rating bar receives the score as a fraction of 100, so a score of "85" selects
            // 0.85.
            holder.mMyRatingBar.setSelNum(Float.valueOf(homeHeader.getScore())/100);
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.viewPager.getLayoutParams();
        int itemHeight= ContextCompat.getDrawable(cxt, R.drawable.home11).getIntrinsicHeight();
        // The header pager adds dip2px of 90 to the drawable height, where the plain shortcut row
        // adds only 30.
        layoutParams.height = itemHeight + DensityUtil.dip2px(cxt, 90);
        if (homeTwoList != null) setViewPager(holder.viewPager, holder.viewPoints, homeTwoList);
    }


    /**
     * Rebuilds the pager from scratch: it makes one page of up to four entries for each group,
     * adds a dot per page when there is more than one page, and installs a listener that moves the
     * focus dot.
     */
    private void setViewPager(ViewPager viewPager, LinearLayout viewPoints,final List<HomeTwo> homeModelList){
        viewPager.removeAllViews();

        final int pageCount;
        // This is a ceiling division by four: 9 entries give 9/4 + 1 = 3 pages, while 8 entries
        // give exactly 2.
        if (homeModelList.size() % 4 != 0) {
            pageCount = homeModelList.size() / 4 + 1;
        } else {
            pageCount = homeModelList.size() / 4;
        }

        ArrayList<View> viewList = new ArrayList<View>();
        for(int i=0; i<pageCount; i++){
            // Each page is a separately inflated recycleview layout holding its own horizontal
            // list.
            View view = LayoutInflater.from(cxt).inflate(R.layout.recycleview, null);
            RecyclerView recycleview = (RecyclerView) view.findViewById(R.id.recycleview);
            recycleview.setPadding(0, 0, 0,0);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleview.setLayoutManager(linearLayoutManager);


            List<HomeTwo> childList = new MSaveList<>();
            for(int j=0; j<4; j++){
                int position = i*4+j;
                // The last page may hold fewer than four entries; with 9 entries, page 2 gets only
                // position 8 and the loop stops at position 9.
                if(position >= homeModelList.size()){
                    break;
                }

                HomeTwo homeModel = homeModelList.get(position);
                childList.add(homeModel);
            }


            MyHomeChild2Adapter homeChild2Adapter = new MyHomeChild2Adapter(cxt, childList);
            recycleview.setAdapter(homeChild2Adapter);
            viewList.add(view);
        }


        final ImageView[] points = new ImageView[pageCount];
        // Old dots are removed first so that rebinding a recycled row does not pile up dots.
        viewPoints.removeAllViews();
        // A single page gets no dots. With two or more pages, the first dot starts focused to
        // match page 0.
        if(pageCount > 1){
            for(int i = 0; i < pageCount; i++) {
                ImageView p = new ImageView(cxt);
                // Each dot is 15 by 10 pixels.
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(15, 10);
                p.setLayoutParams(params);

                points[i] = p;
                if (i == 0) {
                    points[i].setBackgroundResource(focusResId);
                } else {
                    points[i].setBackgroundResource(noFocusResId);
                }

                viewPoints.addView(p);
            }
        }

        // A new PagerAdapterImpl replaces the previous one on every bind.
        viewPager.setAdapter(new PagerAdapterImpl(viewList));
        // The listener of an earlier bind holds that bind's dots.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On selection, the chosen page's dot gets the focus drawable and every other dot
                // gets the plain one.
                for(int i = 0; i < points.length; i++) {
                    points[position].setBackgroundResource(focusResId);
                    if(position != i) {
                        points[i].setBackgroundResource(noFocusResId);
                    }
                }
            }
        });
    }
}

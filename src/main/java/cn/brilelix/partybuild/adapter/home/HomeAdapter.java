/*
 * Builds the home page as a RecyclerView of blocks, each described by one HomeData whose showType
 * picks the kind: search header, icon grid, image carousel, scrolling notice line or titled
 * article list. getItemViewType maps showType to an ITEM_TYPE ordinal, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder branches on the holder class to fill it.
 * Grid and list blocks get their own child adapters built from the block's getMobileVOs articles.
 * Item clicks from those adapters and from carousel slides go to the inherited
 * mAdapterItemClickListen. Search, notice and more taps open MoreArticlesActivity_ or
 * WebViewActivity_ through cxt.openActivity, passing a map of extras.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.view.MarqueeView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页Adapter
 */

public class HomeAdapter extends BaseAdapter implements BaseAdapter.AdapterItemClickListen {

    public HomeAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    /**
     * The ordinals serve as view-type ids: TYPE_HEAD 0, TYPE_GRID 1, TYPE_CAROUSEL 2, TYPE_ROLL 3,
     * and TYPE 4 for plain article lists.
     */
    protected enum ITEM_TYPE {
        TYPE_HEAD, TYPE_GRID, TYPE_CAROUSEL, TYPE_ROLL, TYPE
    }


    @Override
    public int getItemViewType(int position) {
        // showType 4 maps to the header, 1 to the grid, 2 to the carousel and 5 to the roll; any
        // other code, for example 3, falls through to the titled list.
        if (4 == ((HomeData) mList.get(position)).getShowType()) {
            return ITEM_TYPE.TYPE_HEAD.ordinal();
        } else if (1 == ((HomeData) mList.get(position)).getShowType()) {
            return ITEM_TYPE.TYPE_GRID.ordinal();
        } else if (2 == ((HomeData) mList.get(position)).getShowType()) {
            return ITEM_TYPE.TYPE_CAROUSEL.ordinal();
        } else if (5 == ((HomeData) mList.get(position)).getShowType()) {
            return ITEM_TYPE.TYPE_ROLL.ordinal();
        } else {
            return ITEM_TYPE.TYPE.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own holder class, and onBindViewHolder relies on this pairing
        // when it tests the holder with instanceof.
        if (viewType == ITEM_TYPE.TYPE_HEAD.ordinal()) {
            return new ViewHolderHead(inflateViewLayout(parent, R.layout.adapter_home_header));
        } else if (viewType == ITEM_TYPE.TYPE_GRID.ordinal()) {
            return new ViewHolderGrid(inflateViewLayout(parent, R.layout.adapter_home_grid));
        } else if (viewType == ITEM_TYPE.TYPE_CAROUSEL.ordinal()) {
            return new ViewHolderPager(inflateViewLayout(parent, R.layout.daimajia_sliderlayout));
        } else if (viewType == ITEM_TYPE.TYPE_ROLL.ordinal()) {
            return new ViewHolderRoll(inflateViewLayout(parent, R.layout.adapter_home_roll));
        } else {
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_title));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The block is read once, and the handlers below capture it, so each handler acts on the
        // HomeData bound at this moment.
        final HomeData homeData = (HomeData) mList.get(position);
        if (holder instanceof ViewHolderHead) {
            final ViewHolderHead viewHolder = (ViewHolderHead) holder;
            viewHolder.keywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the keyboard's search action is handled. Returning true consumes it;
                    // other actions return false, so the EditText keeps its default handling.
                    if (i == EditorInfo.IME_ACTION_SEARCH) {
                        Map map = new HashMap();
                        map.put("title", "搜索--" + viewHolder.keywords.getText().toString());
                        // The keyword is URL-encoded before it is appended to Constants.searchKey,
                        // so spaces and Chinese characters survive in the query. The page title
                        // uses the raw keyword after 搜索--.
                        map.put("url", Constants.searchKey
                                + Uri.encode(viewHolder.keywords.getText().toString()));
                        cxt.openActivity(MoreArticlesActivity_.class, map);
                        return true;
                    }
                    return false;
                }
            });
            viewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The delete icon only clears the search box; it runs no search.
                    viewHolder.keywords.setText("");
                }
            });
        } else if (holder instanceof ViewHolderGrid) {
            ViewHolderGrid viewHolder = (ViewHolderGrid) holder;
            // Four columns, so 8 grid entries fill two rows.
            viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt, 4));
            List<Article> list = homeData.getMobileVOs();
            // A new child adapter is built on every bind, so a rebound grid always reflects the
            // block's current mobileVOs list.
            HomeChildAdapter adapter = new HomeChildAdapter(cxt, this, list);
            viewHolder.recy.setAdapter(adapter);
            adapter.setAdapterItemClickListen(mAdapterItemClickListen);
        } else if (holder instanceof ViewHolderPager) {
            ViewHolderPager viewHolder = (ViewHolderPager) holder;
            // An empty article list leaves the carousel as it was.
            if (homeData.getMobileVOs().size() > 0) {
                // Existing slides are removed first; otherwise a rebind would append the same
                // images a second time.
                viewHolder.sliderLayout.removeAllSliders();
                for (final Article data : homeData.getMobileVOs()) {
                    DefaultSliderView sliderView = new DefaultSliderView(cxt);
                    sliderView.setScaleType(BaseSliderView.ScaleType.Fit);
                    String url = data.getImg();
                    // A null image shows the bundled ic_partybuilding drawable. Any other value is
                    // used as is when it starts with http: or https:, and is otherwise prefixed
                    // with Constants.HOST_API, so upload/a.jpg becomes HOST_API + upload/a.jpg.
                    // The same drawable is the error image if loading fails.
                    if (url != null) {
                        //完整url判断
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            url = Constants.HOST_API + url;
                        }
                        sliderView.image(url);
                        sliderView.error(R.drawable.ic_partybuilding);
                    } else {
                        sliderView.image(R.drawable.ic_partybuilding);
                    }
                    sliderView.setOnSliderClickListener(
                            new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView baseSliderView) {
                                    // A tap passes the slide's Article to the shared item
                                    // listener, the same path that grid and list items use.
                                    mAdapterItemClickListen.onAdapterItemClickListen(data);
                                }
                            });
                    viewHolder.sliderLayout.addSlider(sliderView);
                }
                // This transformer is set after the Accordion preset chosen in the holder
                // constructor and takes its place. With a single slide it does nothing. With more,
                // a page left of centre pivots on its left edge and one on the right pivots on its
                // right edge, and width shrinks with distance: position -0.25 gives scaleX 0.75,
                // and so does 0.25.
                viewHolder.sliderLayout.setPagerTransformer(false, new BaseTransformer() {
                    @Override
                    protected void onTransform(View view, float v) {
                        if (homeData.getMobileVOs().size() > 1) {
                            ViewHelper.setPivotX(view, v < 0 ? 0 : view.getWidth());
                            ViewHelper.setScaleX(view, v < 0 ? v + 1f : 1f - v);
                        }
                    }
                });
                // Replaces the Right_Bottom indicator set in the holder constructor, which centres
                // the dots under the images.
                viewHolder.sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            }
        } else if (holder instanceof ViewHolderRoll) {
            final List<Article> list = homeData.getMobileVOs();
            // A block without an article list returns here: the notice line is left as it was and
            // the label gets no click handler.
            if (list == null) {
                return;
            }
            ViewHolderRoll viewHolder = (ViewHolderRoll) holder;
            //设置滚动的情景数据源，设置点击事件
            viewHolder.mSwitchTextView.setChildViews(list, R.layout.textview, new MarqueeView.ViewDataAdapter() {
                @Override
                public void setViews(View view, Object data) {
                    TextView tv = (TextView) view.findViewById(R.id.textview);
                    final Article article = (Article) data;
                    tv.setText(article.getTitle());
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A title without a url does nothing when tapped. Otherwise the
                            // article opens in WebViewActivity_, which takes its extras under
                            // _title and _url rather than the title and url keys that
                            // MoreArticlesActivity_ uses.
                            if (TextUtils.isEmpty(article.getUrl())) {
                                return;
                            }
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("_title", article.getTitle());
                            map.put("_url", article.getUrl());
                            cxt.openActivity(WebViewActivity_.class, map);
                        }
                    });
                }
            });
            //开始滚动
            viewHolder.mSwitchTextView.startFling();
            // The notice label opens this block's full list using the block's own title and url.
            viewHolder.noticeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", homeData.getTitle());
                    map.put("url", homeData.getUrl());
                    cxt.openActivity(MoreArticlesActivity_.class, map);
                }
            });
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(homeData.getTitle());
            List<Article> list = homeData.getMobileVOs();
            // Articles of a list block are shown vertically by HomeActicleAdapter, which picks an
            // image row or a text row for each article.
            HomeActicleAdapter adapter = new HomeActicleAdapter(cxt, list);
            viewHolder.recy.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolder.recy.setAdapter(adapter);
            adapter.setAdapterItemClickListen(mAdapterItemClickListen);
            // The more link is always made visible for list blocks and opens the block's full list
            // of articles.
            viewHolder.more.setVisibility(View.VISIBLE);
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("title", homeData.getTitle());
                    map.put("url", homeData.getUrl());
                    cxt.openActivity(MoreArticlesActivity_.class, map);
                }
            });
        }
    }


    /**
     * This is required by BaseAdapter.AdapterItemClickListen. The body is empty, so calls that
     * reach this adapter itself have no effect.
     */
    @Override
    public void onAdapterItemClickListen(Object o) {

    }

    protected class ViewHolderHead extends RecyclerView.ViewHolder {
        View searchBar;
        EditText keywords;
        ImageView del;

        public ViewHolderHead(View view) {
            super(view);
            searchBar = view.findViewById(R.id.search_bar);
            keywords = (EditText) view.findViewById(R.id.keywords);
            del = (ImageView) view.findViewById(R.id.del);
            //调整高度
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    searchBar.getLayoutParams();
            // When the status bar height is positive, the search bar is pushed down by that
            // amount; a 24 px status bar gives a 24 px top margin. The params object is changed in
            // place.
            if (DensityUtil.getStatusBarHeight(cxt) > 0) {
                lp.topMargin = DensityUtil.getStatusBarHeight(cxt);
            }
        }
    }

    //首页九宫格布局
    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        RecyclerView recy;

        public ViewHolderGrid(View view) {
            super(view);
            recy = (RecyclerView) view.findViewById(R.id.recy);
        }
    }


    //首页图片轮播布局
    class ViewHolderPager extends RecyclerView.ViewHolder {
        private SliderLayout sliderLayout;

        public ViewHolderPager(View view) {
            super(view);
            // The root of the inflated layout is the SliderLayout itself, so the view is cast
            // directly rather than searched.
            sliderLayout = (SliderLayout) view;
            sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
            sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
            sliderLayout.setCustomAnimation(new DescriptionAnimation());
            // Slides change every 4000 ms. The transformer and indicator set here are replaced in
            // onBindViewHolder when the block has slides.
            sliderLayout.setDuration(4000);
        }
    }

    //首页滚动布局
    class ViewHolderRoll extends RecyclerView.ViewHolder {
        //设置滚动
        private MarqueeView mSwitchTextView;
        private TextView noticeLabel;

        public ViewHolderRoll(View view) {
            super(view);
            // MarqueeView gets its child rows later, from setChildViews in onBindViewHolder, and
            // starts scrolling only after startFling.
            mSwitchTextView = (MarqueeView) view.findViewById(R.id.switch_textview);
            noticeLabel = (TextView) view.findViewById(R.id.notice_label);
        }
    }

    //首页列表布局
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recy;
        LinearLayout more;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            recy = (RecyclerView) view.findViewById(R.id.recy);
            more = (LinearLayout) view.findViewById(R.id.more);
        }
    }


}

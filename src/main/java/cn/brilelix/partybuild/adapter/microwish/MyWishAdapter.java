/*
 * Lists the user's MicroWish records, each with a title, a publisher line, a done or not-done
 * label and a finish button. For each bind, the wish status decides the label text, its color, the
 * button image and the button's click action. Only an unfinished wish gets a working button:
 * tapping it asks cxt to open FinishWishActivity_ with the wish id under the key wishId.
 */
package cn.brilelix.partybuild.adapter.microwish;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.FinishWishActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWishAdapter extends BaseAdapter {

    public MyWishAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_my_wish));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Declared final so the click listener below can capture it and read this row's wish id
        // when tapped.
        final MicroWish data = (MicroWish) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;

        vh.content.setText(data.getWishTitle());
        // The name is concatenated after the fixed label, so a null name shows as the text null.
        vh.name.setText("发布人：" + data.getApplyMemname());
        // Any status other than "Finish", null included, is treated as unfinished.
        if ("Finish".equals(data.getWishStatus())) {
            vh.state.setText("已完成");
            vh.state.setTextColor(ContextCompat.getColor(cxt, R.color.color_claim_state_finish));
            vh.finish.setImageResource(R.drawable.add_normal);
            // A do-nothing listener still replaces any listener a recycled row may carry from an
            // unfinished wish, so tapping a finished wish does not open the finish screen.
            vh.finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            vh.state.setText("未完成");
            vh.state.setTextColor(ContextCompat.getColor(cxt, R.color.color_claim_state_no));
            vh.finish.setImageResource(R.drawable.add_highlight);
            vh.finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("wishId", data.getWishId());
                    cxt.openActivity(FinishWishActivity_.class, params);
                }
            });
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView state;
        TextView content;
        TextView name;
        ImageView finish;

        public ViewHolder(View v) {
            super(v);
            state = (TextView) v.findViewById(R.id.state);
            content = (TextView) v.findViewById(R.id.content);
            name = (TextView) v.findViewById(R.id.name);
            finish = (ImageView) v.findViewById(R.id.finish);
        }
    }

}

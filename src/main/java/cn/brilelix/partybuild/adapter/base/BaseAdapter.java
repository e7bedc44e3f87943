package cn.brilelix.partybuild.adapter.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.net.Constants;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Base of the list adapters. The context must be a BaseActivity; the list is kept as passed, so
 * the owner changes it in place and notifies.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected BaseActivity cxt;
    protected List mList;
    protected AdapterItemClickListen mAdapterItemClickListen;

    public BaseAdapter(Context context, List list) {
        cxt = (BaseActivity) context;
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * A tap on the row passes its item to the listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapterItemClickListen != null)
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
            }
        });
    }

    public void setAdapterItemClickListen(AdapterItemClickListen adapterItemClickListen) {
        mAdapterItemClickListen = adapterItemClickListen;
    }

    protected View inflateViewLayout(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(cxt).inflate(layoutRes, parent, false);
    }

    /**
     * An empty url shows the view's placeholder; a relative one is resolved against the server.
     */
    protected void showPic(String url, SimpleDraweeView iv) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageURI((Uri) null);
            return;
        }
        if (!url.startsWith("http"))
            url = Constants.HOST_API + url;
        iv.setImageURI(Uri.parse(url));
    }

    public interface AdapterItemClickListen {
        void onAdapterItemClickListen(Object object);
    }

    public interface DelActionListener {
        void onDelActionListener(int position);
    }
}

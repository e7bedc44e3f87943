package cn.brilelix.partybuild.activity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePgyUpdateActivity;
import cn.brilelix.partybuild.data.server.ArticleServer;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_main)
public class MainActivity extends BasePgyUpdateActivity {

    private ArticleServer mArticleServer = new ArticleServer();

    @AfterViews
    void setViews() {
        updateCallBack();
    }

    public ArticleServer getArticleServer() {
        return mArticleServer;
    }

    @Override
    protected void onDestroy() {
        mArticleServer.closeRealm();
        super.onDestroy();
    }
}

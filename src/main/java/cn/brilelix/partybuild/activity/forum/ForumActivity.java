/*
 * Hosts the forum list fragment under a centred title and puts a 发帖 action in the toolbar's right
 * text. The action reads the plate list JSON that the fragment holds and passes it to
 * AddForumActivity as the forumPlatesJson extra. While that field has no value it shows a data
 * error instead.
 */
package cn.brilelix.partybuild.activity.forum;

import android.view.Gravity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.forum.ForumFragment;
import cn.brilelix.partybuild.fragment.forum.ForumFragment_;
import cn.brilelix.partybuild.util.StringUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 先锋论坛/互动交流栏目：论坛列表放在本页标题下，发帖在标题栏右侧
 */
@EActivity(R.layout.activity_fragment_container)
public class ForumActivity extends ToolBarBaseActivity {

    @Extra
    String _title;

    private ForumFragment mForumFragment;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        setRightText("发帖");
        // Built with isHide and isHideBar both true and kept in mForumFragment, so the click
        // handler can read its fields later.
        mForumFragment = ForumFragment_.builder().isHide(true).isHideBar(true).build();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.centerContent, mForumFragment, ForumFragment.TAG)
                .commit();
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's field is read at tap time, not at setup, so plates that load
                // after the screen opens are still picked up.
                if (StringUtil.isNotNull(mForumFragment.forumPlatesJson)) {
                    openActivity(AddForumActivity_.class, "forumPlatesJson", mForumFragment.forumPlatesJson);
                } else {
                    showToastInUI("获取数据错误");
                }
            }
        });
    }
}

package cn.brilelix.partybuild.admin.activity.organlife;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 管理端组织生活：会议列表，与党员端的组织生活相同
 */
@EActivity(R.layout.activity_xrecycleview)
public class SysOrganLifeActivity extends OrganLifeActivity {
}

/*
 * Links column titles shown to the user to short group keys, then turns a title into a drawable id
 * and an Activity class to open. mMap is filled once in the private constructor, and each lookup
 * goes through isInMap in a fixed chain of if-else tests. The isSys flag picks admin versions: a
 * "_big" icon variant and, for some groups, admin activities. A single shared instance comes from
 * the holder class.
 */
package cn.brilelix.partybuild.data;

import android.content.Context;

import cn.brilelix.partybuild.activity.education.EducationActivity_;
import cn.brilelix.partybuild.activity.education.LearningTasksActivity_;
import cn.brilelix.partybuild.activity.education.TestingCentreActivity_;
import cn.brilelix.partybuild.activity.forum.ForumActivity_;
import cn.brilelix.partybuild.activity.help.HelpActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.activity.instructor.InstructorActivity_;
import cn.brilelix.partybuild.activity.microservice.MicroServiceActivity_;
import cn.brilelix.partybuild.activity.microwish.MicroWishActivityNew_;
import cn.brilelix.partybuild.activity.organlife.OrganLifeActivity_;
import cn.brilelix.partybuild.activity.promise.PromiseActivity_;
import cn.brilelix.partybuild.activity.roomreception.RoomReceptionActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitContactActivity_;
import cn.brilelix.partybuild.activity.voluntaryservice.VoluServiceActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.SysOrganLifeActivity_;
import cn.brilelix.partybuild.admin.activity.volun.SysVolunServActivity_;
import cn.brilelix.partybuild.map.MarkerMapActivity_;
import cn.brilelix.partybuild.ui.anniversary.activity.AnniversaryActivity_;
import cn.brilelix.partybuild.ui.suggestion.activity.SuggestionActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColumnsManger {
    /**
     * Holder idiom: COLUMNS_MANGER is created when ColumnsHelp is first initialized, and JVM class
     * initialization makes that happen once even across threads.
     */
    public static ColumnsManger getInstance() {
        return ColumnsHelp.COLUMNS_MANGER;
    }

    public static final class ColumnsHelp {
        public static final ColumnsManger COLUMNS_MANGER = new ColumnsManger();
    }

    /**
     * Group key to accepted titles; written only in the constructor, so later reads do not change
     * it.
     */
    private Map<String, List<String>> mMap = new HashMap<>();

    /**
     * One group can accept several titles (jzbf takes four), and one title can sit in more than
     * one group: "组织生活" is in both zzsh and wdzzsh.
     */
    private ColumnsManger() {
        // 精准帮扶
        List<String> mList1 = new ArrayList<>();
        mList1.add("结对帮扶");
        mList1.add("精准帮扶");
        mList1.add("精准扶贫");
        mList1.add("困难帮扶");
        mMap.put("jzbf", mList1);

        // 党建地图
        List<String> mList2 = new ArrayList<>();
        mList2.add("党建地图");
        mMap.put("djdt", mList2);

        // 志愿服务
        List<String> mList3 = new ArrayList<>();
        mList3.add("志愿服务");
        mMap.put("zyfw", mList3);

        // 预约党代表
        List<String> mList4 = new ArrayList<>();
        mList4.add("预约党代表");
        mMap.put("yyddb", mList4);

        // 组织生活
        List<String> mList5 = new ArrayList<>();
        mList5.add("组织生活");
        mMap.put("zzsh", mList5);

        // 走访联系户
        List<String> mList6 = new ArrayList<>();
        mList6.add("走访联系");
        mList6.add("走访联系户");
        mList6.add("联系服务群众");
        mMap.put("zflx", mList6);

        // 党费缴纳
        List<String> mList7 = new ArrayList<>();
        mList7.add("党费缴纳");
        mMap.put("dfjn", mList7);

        // 教育培训
        List<String> mList8 = new ArrayList<>();
        mList8.add("教育培训");
        mMap.put("jypx", mList8);

        // 党建资讯
        List<String> mList9 = new ArrayList<>();
        mList9.add("党建资讯");
        mList9.add("党建门户");
        mList9.add("动态资讯");
        mMap.put("djzx", mList9);

        // 我的接待
        List<String> mList10 = new ArrayList<>();
        mList10.add("我的接待");
        mMap.put("wdjd", mList10);

        // 我的提案
        List<String> mList11 = new ArrayList<>();
        mList11.add("我的提案");
        mMap.put("wdta", mList11);

        List<String> mList12 = new ArrayList<>();
        mList12.add("政策法规");
        mList12.add("知识书架");
        mMap.put("zssj", mList12);
        // 党组织情况
        List<String> mList13 = new ArrayList<>();
        mList13.add("党组织情况");
        mMap.put("dzzqk", mList13);
        // 党员情况
        List<String> mList14 = new ArrayList<>();
        mList14.add("党员情况");
        mMap.put("dyqk", mList14);

        List<String> mList15 = new ArrayList<>();
        mList15.add("学习中心");
        mMap.put("xxzx", mList15);

        List<String> mList16 = new ArrayList<>();
        mList16.add("党建指导员");
        mMap.put("djzdy", mList16);

        List<String> mList17 = new ArrayList<>();
        mList17.add("先锋论坛");
        mList17.add("互动交流");
        mMap.put("hdjl", mList17);

        List<String> mList18 = new ArrayList<>();
        mList18.add("组织生活");
        mMap.put("wdzzsh", mList18);

        List<String> mList19 = new ArrayList<>();
        mList19.add("学习任务");
        mMap.put("xxrw", mList19);

        List<String> mList20 = new ArrayList<>();
        mList20.add("在线考试");
        mMap.put("zxks", mList20);

        List<String> mList21 = new ArrayList<>();
        mList21.add("驻室接待");
        mMap.put("zsjd", mList21);

        List<String> mList23 = new ArrayList<>();
        mList23.add("微心愿");
        mMap.put("wxy", mList23);

        List<String> mList24 = new ArrayList<>();
        mList24.add("微服务");
        mMap.put("wfw", mList24);

        List<String> mList25 = new ArrayList<>();
        mList25.add("承诺践诺");
        mMap.put("cnjn", mList25);

        List<String> mList26 = new ArrayList<>();
        mList26.add("政治生日");
        mMap.put("srzf", mList26);

        List<String> mList27 = new ArrayList<>();
        mList27.add("意见建议");
        mMap.put("yjjy", mList27);

        List<String> mList28 = new ArrayList<>();
        mList28.add("全部");
        mMap.put("all", mList28);
    }

    /**
     * Exact, case-sensitive match; an unknown key gives false, and a null tagKey also gives false
     * because equals(null) is false.
     */
    public boolean isInMap(String key, String tagKey) {
        // Lists are scanned one by one, which is cheap because each holds at most four titles.
        List<String> mList = mMap.get(key);
        if (mList == null)
            return false;
        for (String item : mList) {
            if (item.equals(tagKey))
                return true;
        }
        return false;
    }

    /**
     * The first group that matches sets the name, and a title that matches no group keeps
     * "ic_all". For example, "精准扶贫" gives ic_jzbf, and with isSys it becomes ic_jzbf_big.
     */
    public int getImage(Context context, String tagKey, boolean isSys) {
        String resName = "ic_all";
        if (isInMap("jzbf", tagKey)) {
            resName = "ic_jzbf";
        } else if (isInMap("djdt", tagKey)) {
            resName = "ic_djdt";
        } else if (isInMap("zyfw", tagKey)) {
            resName = "ic_zyfw";
        } else if (isInMap("yyddb", tagKey)) {
            resName = "ic_yyddb";
        } else if (isInMap("zzsh", tagKey)) {
            // With isSys, "组织生活" gives ic_zzsh_sys, and the suffix step below turns it into
            // ic_zzsh_sys_big.
            if (isSys)
                resName = "ic_zzsh_sys";
            else
                resName = "ic_zzsh";
        } else if (isInMap("zflx", tagKey)) {
            // This name already ends in "_big", so isSys leaves "走访联系户" at ic_zflx_big.
            resName = "ic_zflx_big";
        } else if (isInMap("dfjn", tagKey)) {
            resName = "ic_dfjn";
        } else if (isInMap("jypx", tagKey)) {
            resName = "ic_jypx";
        } else if (isInMap("djzx", tagKey)) {
            resName = "ic_djzx";
        } else if (isInMap("wdjd", tagKey)) {
            resName = "ic_wdjd";
        } else if (isInMap("xxzx", tagKey)) {
            resName = "ic_xxzx";
        } else if (isInMap("cnjn", tagKey)) {
            resName = "ic_cnjn";
        } else if (isInMap("wxy", tagKey)) {
            resName = "ic_wxy";
        } else if (isInMap("wfw", tagKey)) {
            resName = "ic_wfw";
        } else if (isInMap("djzdy", tagKey)) {
            // Some groups reuse another group's icon: djzdy uses the yyddb image and hdjl uses the
            // wdjd image.
            resName = "ic_yyddb";
        } else if (isInMap("hdjl", tagKey)) {
            resName = "ic_wdjd";
        } else if (isInMap("srzf", tagKey)) {
            resName = "ic_srzf";
        } else if (isInMap("yjjy", tagKey)) {
            resName = "ic_yjjy";
        } else if (isInMap("zzsh", tagKey)) {
            resName = "ic_zzsh_big";
        } else if (isInMap("xxrw", tagKey)) {
            resName = "ic_xxrw_big";
        } else if (isInMap("zxks", tagKey)) {
            resName = "ic_zxks_big";
        } else if (isInMap("zsjd", tagKey)) {
            resName = "icon_zsjd";
        } else if (isInMap("all", tagKey)) {
            resName = "ic_all";
        }
        // The suffix is skipped for names starting with "home" and for names that already end in it.
        if (isSys && !resName.startsWith("home") && !resName.endsWith("_big")) {
            resName = resName + "_big";
        }
        // A title in a group this chain does not test, such as "政策法规" in zssj, falls through to
        // the ic_all name.
        return getResource(context, resName);
    }

    public int getResource(Context context, String resName) {
        // getIdentifier returns 0 when no drawable has that name, for example a "_big" variant
        // that does not exist.
        return context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
    }

    /**
     * Gives null when no tested group holds the title, so callers must check before starting an
     * activity. The order differs from getImage, but with the current lists no tested title is in
     * two tested groups, so the order does not change any result.
     */
    public Class<?> getClass(String tagKey, boolean isSys) {
        if (isInMap("zflx", tagKey)) {
            return VisitContactActivity_.class;
        } else if (isInMap("jzbf", tagKey)) {
            return HelpActivity_.class;
        } else if (isInMap("djdt", tagKey)) {
            return MarkerMapActivity_.class;
        } else if (isInMap("zzsh", tagKey)) {
            // The admin flag only changes the target for organisation life and volunteer service;
            // every other group opens the same activity either way.
            if (isSys)
                return SysOrganLifeActivity_.class;
            return OrganLifeActivity_.class;
        } else if (isInMap("zyfw", tagKey)) {
            if (isSys)
                return SysVolunServActivity_.class;
            return VoluServiceActivity_.class;
        } else if (isInMap("djzdy", tagKey)) {
            return InstructorActivity_.class;
        } else if (isInMap("djzx", tagKey)) {
            return InformationActivity_.class;
        } else if (isInMap("zssj", tagKey)) {
            // Both djzx and zssj titles, such as "党建资讯" and "知识书架", open InformationActivity_.
            return InformationActivity_.class;
        } else if (isInMap("hdjl", tagKey)) {
            return ForumActivity_.class;
        } else if (isInMap("xxzx", tagKey)) {
            return EducationActivity_.class;
        } else if (isInMap("zsjd", tagKey)) {
            return RoomReceptionActivity_.class;
        } else if (isInMap("zxks", tagKey)) {
            return TestingCentreActivity_.class;
        } else if (isInMap("wxy", tagKey)) {
            return MicroWishActivityNew_.class;
        } else if (isInMap("wfw", tagKey)) {
            return MicroServiceActivity_.class;
        } else if (isInMap("xxrw", tagKey)) {
            return LearningTasksActivity_.class;
        } else if (isInMap("cnjn", tagKey)) {
            return PromiseActivity_.class;
        } else if (isInMap("srzf", tagKey)) {
            return AnniversaryActivity_.class;
        } else if (isInMap("yjjy", tagKey)) {
            return SuggestionActivity_.class;
        } else if (isInMap("zzsh", tagKey)) {
            if (isSys)
                return SysOrganLifeActivity_.class;
            return OrganLifeActivity_.class;
        } else if (isInMap("all", tagKey)) {
            return ColumnActivity_.class;
        }
        return null;
    }
}

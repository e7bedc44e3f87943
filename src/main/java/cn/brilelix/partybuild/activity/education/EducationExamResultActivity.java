/*
 * Shows the result of one exam from six string extras. Four of them go straight into text views
 * once the layout is bound. The other two are page addresses that the two buttons open in the web
 * view screen, each under a fixed title. Nothing is loaded or computed here; the caller supplies
 * every value already formatted.
 */
package cn.brilelix.partybuild.activity.education;

import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 考试结果: score, correct rate, place and points of an exam taken; its analysis and a new attempt
 * open in the web view.
 */
@EActivity(R.layout.activity_exam_result)
public class EducationExamResultActivity extends ToolBarBaseActivity {

    @Extra
    String _score;

    @Extra
    String _correctRate;

    @Extra
    String _sort;

    @Extra
    String _integralNum;

    @Extra
    String _analysisUrl;

    @Extra
    String _againExamUrl;

    @ViewById
    TextView score;

    @ViewById
    TextView correctRate;

    @ViewById
    TextView sort;

    @ViewById
    TextView integralNum;

    /**
     * Runs after the views are injected, so the four text views are set here; a missing extra
     * leaves its view showing no text.
     */
    @AfterViews
    void setViews() {
        setBarTitle("考试结果", Gravity.CENTER);
        score.setText(_score);
        correctRate.setText(_correctRate);
        sort.setText(_sort);
        integralNum.setText(_integralNum);
    }

    @Click
    void analysis() {
        openWeb("试题解析", _analysisUrl);
    }

    @Click
    void againExam() {
        openWeb("重新考试", _againExamUrl);
    }

    /**
     * Packs the title and address under the "_title" and "_url" keys, the same pair the list
     * screens in this package pass when they open the web view.
     */
    private void openWeb(String title, String url) {
        Map<String, Object> map = new HashMap<>();
        map.put("_title", title);
        map.put("_url", url);
        openActivity(WebViewActivity_.class, map);
    }
}

/*
 * Lets the user change a password. Tapping submit validates the three fields, shows a progress
 * dialog and starts subData, which posts the id with the trimmed old and new passwords and hands
 * the reply to handleData. On success the login screen is opened and the current activity
 * finished; otherwise the server's desc or an error string is shown.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_userinfo_pwd)
public class UserInfoPwdFragment extends BaseFragment {
    public static final String TAG = UserInfoPwdFragment.class.getName();

    @ViewById
    EditText oldPwd, newPwd, newPwd2;

    @FragmentArg
    String id;

    @Click(R.id.submit)
    void submit(View v) {
        checkPWd();
    }

    private void checkPWd() {
        String oldPwds = oldPwd.getText().toString().trim();
        String newPwds = newPwd.getText().toString().trim();

        // The checks run in order: old or new password empty, then new and confirmation differ,
        // then new equals old. The first failure shows its message and stops before any request is
        // made. For example, old "a", new "b" and confirmation "c" stop at the second check.
        if (TextUtils.isEmpty(oldPwds) || TextUtils.isEmpty(newPwds)) {
            showToastInUI(getActivity(), R.string.pwd_not_null);
            return;
        }

        String againPwds = newPwd2.getText().toString().trim();
        if (!newPwds.equals(againPwds)) {
            showToastInUI(getActivity(), R.string.pwd_not_same);
            return;
        }

        if (newPwds.equals(oldPwds)) {
            showToastInUI(getActivity(), R.string.pwd_same_as_old);
            return;
        }
        //校验通过开始提交
        showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
        subData();
    }

    @Background
    void subData() {
        Map<String, Object> field = new HashMap<>();
        // The id fragment argument is sent under the field name uid.
        field.put("uid", id);
        field.put("oldPwd", oldPwd.getText().toString().trim());
        field.put("newPwd", newPwd.getText().toString().trim());
        String json = NetHelper.postByFieldMap(Constants.updatePwd, ((BaseActivity) getActivity()).getRetrofit(), field);
        // An "interrupted" reply ends the task without any message.
        if ("interrupted".equals(json)) {
            return;
        }
        // An empty reply closes the dialog and reports a server error without reaching handleData.
        if (TextUtils.isEmpty(json)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
            return;
        }
        handleData(json);
    }

    @UiThread
    void handleData(String data) {
        // The dialog is dismissed before the isDestroy check, so it closes even when the rest of
        // the method is skipped.
        dismissProgressDialog(getActivity());
        if (isDestroy) return;
        try {
            final JSONObject json = new JSONObject(data);
            // Any status other than 0 takes the success path. Status 1 becomes "1", which is not
            // "0", so login opens; a missing status reads as 0 and shows desc.
            if (!"0".equals("" + json.optInt("status"))) {
                showToastInUI(getActivity(), R.string.modify_success);
                openActivity(LoginActivity_.class, getActivity());
                getActivity().finish();
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(getActivity(), R.string.server_error);
        }
    }

}

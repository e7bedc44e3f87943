/*
 * Lets the user edit their phone number and send it to the server along with the occupation and
 * photo URI received as fragment arguments. The public save method checks the trimmed number. If
 * it differs from the old one and is a valid mobile number, save opens a progress dialog and
 * starts subData in the background. handleData reads the reply on the UI thread; on success it
 * passes the new number to the optional PhoneChangeListener and goes back. onDestroy cancels the
 * background task by id.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.text.TextUtils;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.CheckValidity;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号
 */
@EFragment(R.layout.fragment_userinfo_phone)
public class UserInfoPhoneFragment extends BaseFragment {
    public static final String TAG = UserInfoPhoneFragment.class.getName();

    /**
     * Neither this value nor _photoUri is shown or edited here; both are sent unchanged alongside
     * the new phone.
     */
    @FragmentArg
    String _occupation;

    @FragmentArg
    String _photoUri;

    /**
     * The current phone, used to prefill the field and to reject an unchanged number.
     */
    @FragmentArg
    String _phone;

    @ViewById
    EditText phone;

    /**
     * Optional; when it is null, success only shows a toast and goes back.
     */
    private PhoneChangeListener mPhoneChangeListener;

    public interface PhoneChangeListener {
        void onPhoneChangeListener(String newPhone);
    }

    public void setPhoneChangeListener(PhoneChangeListener listener) {
        mPhoneChangeListener = listener;
    }

    @AfterViews
    void setViews() {
        // A null _phone leaves the field with its layout text.
        if (_phone != null) phone.setText(_phone);
    }

    public void save() {
        // The comparison uses trimmed text: with _phone "123", an input of " 123 " counts as
        // unchanged. A null _phone never matches, so only the format check applies.
        if(phone.getText().toString().trim().equals(_phone)){
            showToastInUI(getActivity(),R.string.phone_same_as_old);
            return;
        }

        if(!CheckValidity.isMobile(phone.getText().toString().trim())){
            showToastInUI(getActivity(),R.string.phone_format_wrong);
            return;
        }

        // The dialog is closed by subData on an empty reply, or by handleData.
        showProgressDialog(getActivity(), R.string.please_wait, R.string.submiting);
        subData();
    }

    /**
     * This id must match the one cancelled in onDestroy.
     */
    @Background(id = "UserInfoPhoneFragment_subData")
    void subData() {
        Map<String, Object> map = new HashMap<>();
        map.put("occupation", _occupation);
        map.put("photoUri", _photoUri);
        // Trimmed here the same way as in save, so the number sent is the one that was checked.
        map.put("phone", phone.getText().toString().trim());
        String messages = NetHelper.postByFieldMap(Constants.updateUser, ((BaseActivity) getActivity()).getRetrofit(), map);
        // An "interrupted" result ends the task silently; an empty one closes the dialog and shows
        // a server error.
        if ("interrupted".equals(messages)) return;
        if (TextUtils.isEmpty(messages)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
            return;
        }
        handleData(messages);
    }

    @UiThread
    void handleData(String messages) {
        // Dismissed before the isDestroy check so the dialog closes even when the fragment is
        // gone.
        dismissProgressDialog(getActivity());
        if (isDestroy) return;
        try {
            JSONObject json = new JSONObject(messages);
            int status = json.optInt("status");
            // Status 0 shows the server's desc and keeps the screen open; any other status counts
            // as success.
            if ("0".equals(status + "")) {
                showToastInUI(getActivity(), json.optString("desc"));
            } else {
                if (mPhoneChangeListener != null) {
                    // The listener gets the trimmed text, as the server received it.
                    mPhoneChangeListener.onPhoneChangeListener(phone.getText().toString().trim());
                }
                showToastInUI(getActivity(), R.string.modify_success);
                // Leaves through the host activity's back handling once the toast has been shown.
                getActivity().onBackPressed();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            // Unlike the JSON handling in PersonalFragment, a malformed reply here is also
            // reported to the user as a server error.
            showToastInUI(getActivity(), R.string.server_error);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task is interrupted if it is still running.
        BackgroundExecutor.cancelAll("UserInfoPhoneFragment_subData",true);
    }
}

/*
 * Lets the signed-in user change their password and then sends them to the login screen. setViews
 * reads the user id from the stored user, sets the title and wires the show-password checkbox. The
 * submit button runs checkPWd, which validates the three inputs on the main thread and then starts
 * subData. subData posts uid, old and new password from a worker thread and passes the reply to
 * handleData on the main thread. onDestroy closes the UserServer and cancels a pending subData by
 * its background id.
 */
package cn.brilelix.partybuild.activity.personal;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_userinfo_pwd)
public class ChangePasswordActivity extends ToolBarBaseActivity {
	@ViewById
	EditText newPwd;

	@ViewById
	EditText newPwd2;

	@ViewById
	EditText oldPwd;

	@ViewById
	CheckBox showPassWord;

	/**
	 * User id sent as uid; checkPWd refuses to submit while it is empty.
	 */
	String id;
	private UserServer userServer;
	private User user;

	@AfterViews
	void setViews() {
		userServer=new UserServer();
		user=userServer.queryUserFromRealm();
		id=user.getUid();
		setBarTitle("修改密码", Gravity.CENTER);

		// One checkbox toggles all three fields: checked shows plain text, and unchecked masks
		// them again.
		showPassWord.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ChangePasswordActivity.this.newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ChangePasswordActivity.this.newPwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					ChangePasswordActivity.this.oldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					return;
				}
				ChangePasswordActivity.this.newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ChangePasswordActivity.this.newPwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
				ChangePasswordActivity.this.oldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		});
	}

	@Click(R.id.submit)
	void submit(View view) {
		checkPWd();
	}

	private void checkPWd() {
		String oldPassword = this.oldPwd.getText().toString().trim();
		String newPassword = this.newPwd.getText().toString().trim();
		// Checks run in order: old and new must be non-empty after trimming, then the confirmation
		// must match. For example, new "abc" with confirm " abc" passes because both are trimmed.
		if ((TextUtils.isEmpty(oldPassword)) || (TextUtils.isEmpty(newPassword))) {
			showToastInUI(R.string.pwd_not_null);
			return;
		}
		String confirmPassword = this.newPwd2.getText().toString().trim();
		if (!newPassword.equals(confirmPassword)) {
			showToastInUI(R.string.pwd_not_same);
			return;
		}
		// without a user id the request cannot be made; ask the user to log in again
		if(TextUtils.isEmpty(id)){
			showToastInUI("请重新登录之后再操作！");
			return;
		}
		showProgressDialog(R.string.please_wait, R.string.submiting);
		subData();
	}

	
	/**
	 * This id ties the task to the cancelAll call in onDestroy.
	 */
	@Background(id="ChangePasswordActivity_subData")
	void subData() {
		Map<String,Object> bodyMap=new HashMap<>();
		bodyMap.put("uid", id);
		// The inputs are read again on the worker thread rather than passed from checkPWd, so the
		// request carries whatever they hold when the task runs.
		bodyMap.put("oldPwd", oldPwd.getText().toString().trim());
		bodyMap.put("newPwd", newPwd.getText().toString().trim());
		String servData=NetHelper.postByFieldMap(Constants.updatePwd, getRetrofit(), bodyMap);
		if("interrupted".equals(servData)){
			return;
		}
		// An empty reply closes the dialog and reports a server error without reaching handleData.
		if(TextUtils.isEmpty(servData)){
			dismissProgressDialog();
			showToastInUI(R.string.server_error);
			return;
		}
		handleData(servData);
	}

	@UiThread
	void handleData(String servData){
		dismissProgressDialog();
		// The dialog is closed first, and nothing else is done if the activity is already being
		// destroyed.
		if (isDestroy) {
			return;
		}
		JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(servData);
            // Status 0, which is also what a missing status reads as, is a failure that shows the
            // server's desc. Any other value counts as success and sends the user back to log in.
            if("0".equals(jsonObject.optInt("status")+"")){
            	showToastInUI(jsonObject.optString("desc"));
            }else{
            	showToastInUI(R.string.modify_success);
        		openActivity(LoginActivity_.class);
        		finish();
            }
        } catch (JSONException e) {
           Loger.e("json parse error-->>"+e.getMessage());
           showToastInUI(R.string.server_error);
        }
		
	}

	@Override
	public void onDestroy() {
		userServer.closeRealm();
		// Cancels a queued or running submit, interrupting it; an interrupted request comes back
		// as the interrupted marker, which subData drops without handling.
		BackgroundExecutor.cancelAll("ChangePasswordActivity_subData", true);
		super.onDestroy();
	}
}

/*
 * Shows the signed-in member's archive record in read-only text views. After the views are bound,
 * setUpView reads the member id from the locally stored user, shows a progress dialog and calls
 * loadData, which fetches the record with that id as the userId parameter. parseMessages then
 * closes the dialog and copies each non-blank field of data.eo into its view. A failing status
 * shows the server's desc message, and unreadable JSON shows a generic server error. The
 * UserServer field lives as long as the activity and is closed in onDestroy.
 */
package cn.brilelix.partybuild.activity.personal;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_archives)
public class ArchivesActivity extends ToolBarBaseActivity {

	/**
	 * Fields without an explicit id bind to the view whose id matches the field name; the others
	 * name their id.
	 */
	@ViewById
	TextView birthday;
	@ViewById
	TextView name;
	@ViewById
	TextView nation;
	@ViewById
	TextView occupation;
	@ViewById
	TextView post;
	@ViewById
	TextView sex;
	@ViewById
	TextView telephone;
	@ViewById(R.id.degree_name)
	TextView degreeName;
	@ViewById(R.id.difficult_member)
	TextView difficultMember;
	@ViewById(R.id.education_name)
	TextView educationName;
	@ViewById(R.id.graduation_school)
	TextView graduationSchool;
	@ViewById(R.id.graduation_time)
	TextView graduationTime;
	@ViewById(R.id.id_number)
	TextView idNumber;
	@ViewById(R.id.marital_status)
	TextView maritalStatus;
	// 流动党员
	@ViewById(R.id.mobile_party_members)
	TextView mobilePartyMembers;
	@ViewById(R.id.native_place)
	TextView nativePlace;
	// 岗位
	@ViewById(R.id.operating_post)
	TextView operatingPost;

	@ViewById(R.id.party_branch)
	TextView partyBranch;
	@ViewById(R.id.party_classification)
	TextView partyClassification;
	// 入党介绍人
	@ViewById(R.id.party_instructor)
	TextView partyInstructor;
	// 是否是党员
	@ViewById(R.id.party_membership)
	TextView partyMembership;
	// 入党时间
	@ViewById(R.id.party_membership_time)
	TextView partyMembershipTime;
	// 党代表
	@ViewById(R.id.party_representative)
	TextView partyRepresentative;
	// 邮寄地址
	@ViewById(R.id.postal_address)
	TextView postalAddress;
	// 居住地址
	@ViewById(R.id.present_address)
	TextView presentAddress;
	@ViewById(R.id.professional_name)
	TextView professionalName;
	@ViewById(R.id.reporting_community)
	TextView reportingCommunity;
	@ViewById(R.id.members_type)
	TextView membersType;
	//工作时间
	@ViewById(R.id.working_hours)
	TextView workingHours;
	//工作单位
	@ViewById(R.id.working_unit)
	TextView workingUnit;

	/**
	 * Member id copied from the stored user before loading; it is the only request parameter.
	 */
	private long partyMemberId;
	UserServer mUserServer = new UserServer();

	@AfterViews
	void setUpView() {
		setBarTitle("档案", Gravity.CENTER);
		// Requires a stored user, because the member id is read from it directly.
		User user = mUserServer.queryUserFromRealm();
		partyMemberId=user.getPartyMemberId();
		// The dialog stays up until parseMessages dismisses it.
		showProgressDialog(R.string.please_wait, R.string.loding);
		loadData();
	}

	/**
	 * Runs off the main thread, so the blocking network call does not stall the UI.
	 */
	@Background
	void loadData() {
		Map<String, Object> map = new HashMap<>();
		map.put("userId", partyMemberId);
		String servData = NetHelper.getByFieldMap(Constants.getUserInfo, getRetrofit(), map);
		// NetHelper's "interrupted" marker means the request was cut short, and the method returns
		// without touching the UI.
		if ("interrupted".equals(servData)) {
			return;
		}
		// An empty or null reply is handed to loadError rather than parsed.
		if (TextUtils.isEmpty(servData)) {
			loadError();
			return;
		}
		parseMessages(servData);
	}

	@UiThread
	void parseMessages(String servData) {
		// Dismissed first, so every outcome below, including a parse failure, closes the dialog.
		dismissProgressDialog();
		try {
			JSONObject jsonobject = new JSONObject(servData);
			// Any status other than 0 counts as success. optInt gives 0 when status is missing or
			// unreadable, so {"status":1,"data":{"eo":{...}}} fills the views, while a reply
			// without status shows its desc.
			if (!"0".equals("" + jsonobject.optInt("status"))) {
				JSONObject dataObject = jsonobject.optJSONObject("data");
				// A missing data or eo object leaves every view unchanged and shows no message.
				if (null != dataObject) {
					JSONObject eoObject = dataObject.optJSONObject("eo");
					if (null != eoObject) {
						// A blank field leaves the view's layout text in place instead of writing
						// an empty string.
						if (!checkIsNull(eoObject.optString("name"))) {
							name.setText(eoObject.optString("name"));
						}

						// Always written: 1 shows 女, and any other value, including a missing key
						// read as 0, shows 男.
						sex.setText(1 == eoObject.optInt("sex") ? "女" : "男");

						if (!checkIsNull(eoObject.optString("nation"))) {
							nation.setText(eoObject.optString("nation"));
						}

						if (!checkIsNull(eoObject.optString("placeOfOrigin"))) {
							nativePlace.setText(eoObject
									.optString("placeOfOrigin"));
						}

						if (!checkIsNull(eoObject.optString("maritalStatus"))) {
							maritalStatus.setText(eoObject
									.optString("maritalStatus"));
						}

						if (!checkIsNull(eoObject.optString("phone"))) {
							telephone.setText(eoObject.optString("phone"));
						}

						if (!checkIsNull(eoObject.optString("idCard"))) {
							idNumber.setText(eoObject.optString("idCard"));
						}

						if (!checkIsNull(eoObject.optString("birthday"))) {
							birthday.setText(eoObject.optString("birthday"));
						}

						if (!checkIsNull(eoObject.optString("postalAddress"))) {
							postalAddress.setText(eoObject.optString("postalAddress"));
						}

						if (!checkIsNull(eoObject.optString("residence"))) {
							presentAddress.setText(eoObject.optString("residence"));
						}

						if (!checkIsNull(eoObject.optString("college"))) {
							graduationSchool
									.setText(eoObject.optString("college"));
						}

						if (!checkIsNull(eoObject.optString("education"))) {
							educationName.setText(eoObject
									.optString("education"));
						}

						if (!checkIsNull(eoObject.optString("degree"))) {
							degreeName.setText(eoObject.optString("degree"));
						}

						if (!checkIsNull(eoObject.optString("majorName"))) {
							professionalName.setText(eoObject
									.optString("majorName"));
						}

						if (!checkIsNull(eoObject.optString("graduationTime"))) {
							graduationTime.setText(eoObject
									.optString("graduationTime"));
						}

						if (!checkIsNull(eoObject.optString("occupation"))) {
							occupation.setText(eoObject.optString("occupation"));
						}

						if (!checkIsNull(eoObject.optString("post"))) {
							post.setText(eoObject.optString("post"));
						}
                        //工作时间
						if (!checkIsNull(eoObject.optString("workTime"))) {
							workingHours.setText(eoObject.optString("workTime"));
						}

						//工作单位
						if (!checkIsNull(eoObject.optString("workUnit"))) {
							workingUnit.setText(eoObject.optString("workUnit"));
						}

						//岗位
						if (!checkIsNull(eoObject.optString("workPost"))) {
							operatingPost.setText(eoObject.optString("workPost"));
						}

						//所属党支部
						if (!checkIsNull(eoObject.optString("organName"))) {
							partyBranch.setText(eoObject.optString("organName"));
						}

						//入党时间
						if (!checkIsNull(eoObject.optString("joinTime"))) {
							partyMembershipTime.setText(eoObject.optString("joinTime"));
						}

						//党员分类
						if (!checkIsNull(eoObject.optString("memberCategory"))) {
							partyClassification.setText(eoObject.optString("memberCategory"));
						}


                       //流动党员

						if (!checkIsNull(eoObject.optString("floatingMember"))) {
							mobilePartyMembers.setText(eoObject.optString("floatingMember"));
						}

						//是否是党员
						if (!checkIsNull(eoObject.optString("partyState"))) {
							partyMembership.setText(eoObject.optString("partyState"));
						}

						//党员类型
						if (!checkIsNull(eoObject.optString("memberType"))) {
							membersType.setText(eoObject.optString("memberType"));
						}

						//入党介绍人
						if (!checkIsNull(eoObject.optString("instrucator"))) {
							// The key is matched exactly as spelled here, instrucator.
							partyInstructor.setText(eoObject.optString("instrucator"));
						}

						//填报社区
						if (!checkIsNull(eoObject.optString("registerCommunity"))) {
							reportingCommunity.setText(eoObject.optString("registerCommunity"));
						}

						//是否是党代表
						partyRepresentative.setText(1 == eoObject.optInt("isRepresentaive") ? "是" : "否");
						//是否是困难党员
						difficultMember.setText(1 == eoObject.optInt("isDifficult") ? "是" : "否");

					}
				}

			} else {
				showToastInUI(jsonobject.optString("desc"));
			}

		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, because the opt calls return
			// defaults, so a parse error leaves every view untouched.
			Loger.e("json parse error-->>" + e.getMessage());
			showToastInUI(R.string.server_error);
		}

	}

	/**
	 * True for null, an empty string, or the literal text null, which optString yields for a JSON
	 * null value; for example "name":null keeps the layout text.
	 */
	private boolean checkIsNull(String value) {
		if (TextUtils.isEmpty(value) || ("null").equals(value)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the UserServer before the parent teardown runs.
		mUserServer.closeRealm();
		super.onDestroy();
	}
}

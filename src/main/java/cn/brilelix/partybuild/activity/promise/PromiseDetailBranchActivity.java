/*
 * Shows one promise's detail screen. It fetches the record by id, and type when given, off the UI
 * thread and parses the JSON into one shared PromiseDetailModel. It then fills a header with owner
 * or organisation info, an expandable item list, and a footer with review and completion status.
 * Control runs loadData → parseMessages (posted to the UI thread) → setData → setCheckState →
 * setBottonBackground, and the same chain repeats on every onResume. Whether the footer, edit and
 * execute actions show depends on verifyStatus and on whether the model's memId equals the
 * logged-in user's party member id.
 */
package cn.brilelix.partybuild.activity.promise;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.promise.PromiseExpandListAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.promise.PromiseDetailModel;
import cn.brilelix.partybuild.data.promise.PromiseItemModel;
import cn.brilelix.partybuild.data.promise.PromiseVerModel;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承诺详情
 */
@EActivity(R.layout.activity_promise_branch_detail)
public class PromiseDetailBranchActivity extends ToolBarBaseActivity {

    /**
     * Promise id sent as the "id" request field. It is injected from the intent extra of the same
     * name and stays 0 when that extra is absent.
     */
    @Extra
    long id;

    /**
     * "partyOrg" or "partyMem" selects which header fields setData fills, and any other value
     * leaves the header fields untouched. It is also forwarded to the server when non-empty.
     */
    @Extra
    String type;

    @ViewById
    ExpandableListView expandListView;

    private TextView title,name,sex,time,joinDate,jobResponsibilities,partment,checkTime,checkResult,checkPerson,checkContent;

    /**
     * Logged-in user, read from local storage in onCreate. Its party member id decides ownership
     * in setCheckState.
     */
    User user;

    private LinearLayout topView,footView,layoutPerson,layoutCheckDetail,layoutCompleteDetail;

    PromiseExpandListAdapter adapter;

    /**
     * One model is reused across reloads. parseMessages overwrites only the fields present in the
     * response, so a missing key keeps the value from the previous load.
     */
    PromiseDetailModel model = new PromiseDetailModel();

    UserServer mUserServer = new UserServer();

    private Button stateCheck,stateComplete;

    private TextView execute;

    private ImageView imgRightCheck,editButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before the layout is set and setViews starts the first load, so user is already
        // available when setCheckState runs after the first response.
        user = mUserServer.queryUserFromRealm();
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void setViews(){

        setBarTitle("承诺践诺", Gravity.CENTER);

        // Header and footer are inflated without a parent and attached to the list below, so they
        // scroll with the items. Their child views are looked up once here and reused by setData,
        // setCheckState and setBottonBackground on every reload.
        topView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.adapter_promise_detail_top,null);
        title = (TextView) topView.findViewById(R.id.title);
        name = (TextView) topView.findViewById(R.id.name);
        sex = (TextView) topView.findViewById(R.id.sex);
        time = (TextView) topView.findViewById(R.id.time);
        joinDate = (TextView) topView.findViewById(R.id.joinDate);
        jobResponsibilities = (TextView) topView.findViewById(R.id.jobResponsibilities);
        partment = (TextView) topView.findViewById(R.id.partment);
        editButton = (ImageView) topView.findViewById(R.id.editButton);
        layoutPerson = (LinearLayout) topView.findViewById(R.id.layoutPerson);


        footView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.adapter_promise_detail_bottom,null);
        imgRightCheck = (ImageView) footView.findViewById(R.id.imgRightCheck);
        layoutCheckDetail = (LinearLayout) footView.findViewById(R.id.layoutCheckDetail);
        layoutCompleteDetail = (LinearLayout) footView.findViewById(R.id.layoutCompleteDetail);
        stateComplete = (Button) footView.findViewById(R.id.stateComplete);
        execute = (TextView) footView.findViewById(R.id.execute);
        stateCheck = (Button) footView.findViewById(R.id.stateCheck);
        checkTime = (TextView) footView.findViewById(R.id.checkTime);
        checkResult = (TextView) footView.findViewById(R.id.checkResult);
        checkPerson = (TextView) footView.findViewById(R.id.checkPerson);
        checkContent = (TextView) footView.findViewById(R.id.checkContent);

        // Added here, while the adapter is only set later in setData. Older ListView versions
        // reject header or footer views added after an adapter is set.
        expandListView.addHeaderView(topView);
        expandListView.addFooterView(footView);

        loadData();

        // loadData only queues background work, so this dialog is already up before parseMessages,
        // posted back to the UI thread, dismisses it.
        showProgressDialog(R.string.please_wait, R.string.loding);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads each time the screen returns to the front, so changes made in the edit or
        // execute screens opened from here appear on return. On first start this runs in addition
        // to the load started in setViews.
        loadData();
    }

    /**
     * The footer shows only for the owner. With verifyStatus "success", editing is closed and the
     * owner instead gets an "执行" toolbar action and an execute link. With any other status the
     * owner may edit and execution stays hidden. The method always ends by styling the review
     * button.
     */
    public void setCheckState(){
        if(model.getMemId() == user.getPartyMemberId()){
            footView.setVisibility(View.VISIBLE);
        }else{
            footView.setVisibility(View.GONE);
        }
        if(model!=null && StringUtil.isNotEmpty(model.getVerifyStatus())  && model.getVerifyStatus().equals("success")){
            editButton.setVisibility(View.GONE);
            editButton.setOnClickListener(null);
            if(model.getMemId() == user.getPartyMemberId()){
                setRightText("执行");
                // The toolbar text and the footer link open the same execute screen with the
                // promise id, its title and a fixed "partyMem" type.
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String,Object> data = new HashMap<>();
                        data.put("id",model.getId());
                        data.put("promiseTitle",model.getPromiseTitle());
                        data.put("type","partyMem");
                        openActivity(PromiseExecuteActivity_.class,data);
                    }
                });
                execute.setVisibility(View.VISIBLE);
                execute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> data = new HashMap<>();
                        data.put("id",model.getId());
                        data.put("promiseTitle",model.getPromiseTitle());
                        data.put("type","partyMem");
                        openActivity(PromiseExecuteActivity_.class,data);
                    }
                });
            }else{
                // Listeners are cleared as well as hidden because this runs after every reload,
                // and a change of status or owner must drop handlers set by an earlier pass.
                setRightText("");
                rightText.setOnClickListener(null);
                execute.setVisibility(View.GONE);
                execute.setOnClickListener(null);
            }
        }else{
            if(model.getMemId() == user.getPartyMemberId()) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String,Object> data = new HashMap<>();
                        data.put("id",model.getId());
                        data.put("type","partyMem");
                        // The edit screen gets only the id and a fixed "partyMem" type, not the
                        // title.
                        openActivity(PromiseEditActivity_.class,data);
                    }
                });
            }else{
                editButton.setVisibility(View.GONE);
            }
            setRightText("");
            rightText.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the link's space in the footer layout while the
            // promise is not approved.
            execute.setVisibility(View.INVISIBLE);
            execute.setOnClickListener(null);
        }
        setBottonBackground(stateCheck);
    }

    /**
     * Styles btn by verifyStatus: "notVef" is yellow with details hidden, while "success" (green)
     * and "failed" (red) show the reviewer details. Any other status leaves btn and the detail
     * toggle as they were. Details come from the first verification record, or from an empty
     * record when the list is empty; in that case the date, reviewer and content lines keep their
     * previous text.
     */
    public void setBottonBackground(Button btn){
        PromiseVerModel verModel = new PromiseVerModel();
        if(model.getVerModelList()!=null && model.getVerModelList().size()>0){
            verModel = model.getVerModelList().get(0);
        }
        if(model!=null && StringUtil.isNotEmpty(model.getVerifyStatus())  && model.getVerifyStatus().equals("notVef")){
            btn.setBackgroundResource(R.drawable.bg_line_button_yellow);
            btn.setTextColor(getResources().getColor(R.color.colorFfa200));
            btn.setText("未审核");
            imgRightCheck.setVisibility(View.GONE);
            imgRightCheck.setOnClickListener(null);
            layoutCheckDetail.setVisibility(View.GONE);
        }
        if(model!=null && StringUtil.isNotEmpty(model.getVerifyStatus())  && model.getVerifyStatus().equals("success")){
            btn.setBackgroundResource(R.drawable.bg_line_button_green);
            btn.setTextColor(getResources().getColor(R.color.integration_basic_line));
            btn.setText("已通过");
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefDate())){
                checkTime.setText("审核时间： "+verModel.getVefDate());
            }
            checkResult.setText("审核结果：  已通过");
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefMemName())){
                checkPerson.setText("审  核  人： "+verModel.getVefMemName());
            }
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefContent())){
                checkContent.setText("审核内容： "+verModel.getVefContent());
            }
            imgRightCheck.setVisibility(View.VISIBLE);
            // Each tap flips the review detail block between VISIBLE and GONE.
            imgRightCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutCheckDetail.getVisibility()==View.VISIBLE){
                        layoutCheckDetail.setVisibility(View.GONE);
                    }else{
                        layoutCheckDetail.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if(model!=null && StringUtil.isNotEmpty(model.getVerifyStatus())  && model.getVerifyStatus().equals("failed")){
            btn.setBackgroundResource(R.drawable.bg_line_button_red);
            btn.setTextColor(getResources().getColor(R.color.color_claim_state_no));
            btn.setText("未通过");
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefDate())){
                checkTime.setText("审核时间： "+verModel.getVefDate());
            }
            checkResult.setText("审核结果： 未通过");
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefMemName())){
                checkPerson.setText("审  核  人： "+verModel.getVefMemName());
            }
            if(verModel!=null && StringUtil.isNotEmpty(verModel.getVefContent())){
                checkContent.setText("审核内容： "+verModel.getVefContent());
            }
            imgRightCheck.setVisibility(View.VISIBLE);
            imgRightCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(layoutCheckDetail.getVisibility()==View.VISIBLE){
                        layoutCheckDetail.setVisibility(View.GONE);
                    }else{
                        layoutCheckDetail.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Runs on a background thread under this id, which onDestroy uses to cancel it. The id field
     * is always sent; type is sent only when non-empty.
     */
    @Background(id = "PromiseDetailBranchActivity_loadData")
    protected void loadData() {
        Map<String,Object> data = new HashMap<>();
        data.put("id",id);
        if(StringUtil.isNotEmpty(type)){
            data.put("type",type);
        }
        String servData = NetHelper.getByFieldMap(Constants.promiseDetail,getRetrofit(),data);
        // An "interrupted" reply returns without calling loadError or parseMessages, so no UI work
        // is posted. An empty reply goes to loadError, and anything else is parsed.
        if ("interrupted".equals(servData)) { return; }
        if(TextUtils.isEmpty(servData)){ loadError();}else { parseMessages(servData);}
    }

    /**
     * Runs on the UI thread. Any status other than 0 is read as carrying data, and status 0 shows
     * the server's desc as a toast. Keys are copied into the model only when present; memSex and
     * memId are also skipped when StringUtil.isNotNull rejects their string form. itemList and
     * vefList are decoded with Gson as lists.
     */
    @UiThread
    void parseMessages(String servData){
        dismissProgressDialog();
        List<PromiseItemModel> items = new ArrayList<>();
        List<PromiseVerModel> verList = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(servData);
            if (!"0".equals("" + jo.optInt("status"))){
                JSONObject jsonData = jo.optJSONObject("data");
                if(jsonData.has("id")){
                    model.setId(jsonData.getLong("id"));
                }
                if(jsonData.has("memDuty")){
                    model.setMemDuty(jsonData.getString("memDuty"));
                }
                if(jsonData.has("promiseTitle")){
                    model.setPromiseTitle(jsonData.getString("promiseTitle"));
                }
                if(jsonData.has("memSex") && StringUtil.isNotNull(jsonData.getString("memSex"))){
                    model.setMemSex(jsonData.getInt("memSex"));
                }
                if(jsonData.has("promiseDate")){
                    model.setPromiseDate(jsonData.getString("promiseDate"));
                }
                if(jsonData.has("joinPartyDate")){
                    model.setJoinPartyDate(jsonData.getString("joinPartyDate"));
                }
                if(jsonData.has("orgName")){
                    model.setOrgName(jsonData.getString("orgName"));
                }
                if(jsonData.has("verifyStatus")){
                    model.setVerifyStatus(jsonData.getString("verifyStatus"));
                }
                if(jsonData.has("implStatus")){
                    model.setImplStatus(jsonData.getString("implStatus"));
                }
                if(jsonData.has("implCount")){
                    model.setImplCount(jsonData.getLong("implCount"));
                }
                if(jsonData.has("memName")){
                    model.setMemName(jsonData.getString("memName"));
                }
                if(jsonData.has("memId") && StringUtil.isNotNull(jsonData.getString("memId"))){
                    model.setMemId(jsonData.getLong("memId"));
                }
                if(jsonData.has("dutyMem")){
                    model.setDutyMem(jsonData.getString("dutyMem"));
                }
                if(jsonData.has("itemList") && StringUtil.isNotNull(jsonData.getString("itemList"))){
                    String serData = jsonData.optString("itemList");
                    items.addAll( new Gson().fromJson(serData, new TypeToken<List<PromiseItemModel>>() {}.getType()));
                }
                if(jsonData.has("vefList") && StringUtil.isNotNull(jsonData.getString("vefList"))){
                    String serVal = jsonData.optString("vefList");
                    verList.addAll( new Gson().fromJson(serVal, new TypeToken<List<PromiseVerModel>>() {}.getType()));
                }
            }else{
                showToastInUI(jo.optString("desc"));
            }
        }catch (JSONException e){
            Loger.e("json parse error-->>"+e.getMessage());
        }
        // items is never null, so the item list is replaced on every call and emptied when the
        // response had no itemList.
        if(items!=null){
            model.getPromiseItemList().clear();
            model.getPromiseItemList().addAll(items);
        }
        // Verification records are replaced only when the response has some, and only the first is
        // kept for setBottonBackground to read at index 0. For example, with 3 records,
        // subList(0,1) keeps just the first.
        if(verList!=null && verList.size()>0){
            model.getVerModelList().clear();
            model.getVerModelList().addAll(verList.subList(0,1));
        }
        if(model!=null){setData();}
    }

    /**
     * Fills the header by type, then the completion button, rebuilds the adapter over the model's
     * item list and finally applies setCheckState. A type other than partyOrg or partyMem skips
     * the header fields but still updates status and items.
     */
    public void setData(){
        if("partyOrg".equals(type)){
            // Organisation promises hide the personal block and the join date, and label the duty
            // and org fields differently from member promises.
            layoutPerson.setVisibility(View.GONE);
            joinDate.setVisibility(View.GONE);
            if(StringUtil.isNotEmpty(model.getPromiseTitle())){
                title.setText(model.getPromiseTitle());
            }
            if(StringUtil.isNotEmpty(model.getDutyMem())){
                jobResponsibilities.setText("责任人："+model.getDutyMem());
            }
            if(StringUtil.isNotEmpty(model.getOrgName())){
                partment.setText("组织名称："+model.getOrgName());
            }
        }else if("partyMem".equals(type)){
            layoutPerson.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(model.getPromiseTitle())){
                title.setText(model.getPromiseTitle());
            }
            if(StringUtil.isNotEmpty(model.getMemName())){
                name.setText("发布人："+model.getMemName());
            }
            // memSex 0 reads as male, and any other value as female.
            if(model.getMemSex()==0){
                sex.setText("性别：男");
            }else{
                sex.setText("性别：女");
            }
            // Keeps the first 10 characters, e.g. the date part of a "yyyy-MM-dd HH:mm:ss" value.
            // Shorter strings leave the previous text in place.
            if(StringUtil.isNotEmpty(model.getPromiseDate()) && model.getPromiseDate().length()>=10){
                time.setText(model.getPromiseDate().substring(0,10));
            }
            if(StringUtil.isNotEmpty(model.getJoinPartyDate())){
                joinDate.setText("入党日期："+model.getJoinPartyDate());
                joinDate.setVisibility(View.VISIBLE);
            }
            if(StringUtil.isNotEmpty(model.getMemDuty())){
                jobResponsibilities.setText("岗位职责："+model.getMemDuty());
            }
            if(StringUtil.isNotEmpty(model.getOrgName())){
                partment.setText("所在党支部："+model.getOrgName());
            }
        }

        // Only implStatus "finish" shows the gray completed style. Anything else, null included,
        // shows the yellow unfinished style.
        if(StringUtil.isNotNull(model.getImplStatus()) && model.getImplStatus().equals("finish")){
            stateComplete.setText("已完成");
            stateComplete.setBackgroundResource(R.drawable.bg_line_button_gray);
            stateComplete.setTextColor(getResources().getColor(R.color.color999));
        }else{
            stateComplete.setText("未完成");
            stateComplete.setBackgroundResource(R.drawable.bg_line_button_yellow);
            stateComplete.setTextColor(getResources().getColor(R.color.colorFfa200));
        }
        // A new adapter is built on each load over the model's own list, which parseMessages has
        // just refilled.
        adapter = new PromiseExpandListAdapter(model.getPromiseItemList());
        expandListView.setAdapter(adapter);
        setCheckState();
    }


    @Override
    protected void onDestroy() {
        // Cancels the loadData task by the id given in its @Background annotation. Passing true
        // allows a request that is already running to be interrupted.
        BackgroundExecutor.cancelAll("PromiseDetailBranchActivity_loadData", true);
        super.onDestroy();
    }

}

/*
 * Shared login flow for the login screen. submit posts the user id and password on a background
 * thread through the Retrofit client built in setRetrofit, and handleData parses the JSON reply on
 * the main thread. The client's interceptor adds an X-Requested-With header, retries failed
 * responses and stores any Set-Cookie headers in preferences. setRetrofit runs from setViews once
 * the views exist, so it must have run before submit is called. On success the user is cached
 * through mUserServer, and the screen then either opens the main activity or returns a result,
 * depending on the flag extra; the Realm behind mUserServer is closed in onDestroy.
 */
package cn.brilelix.partybuild.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.base.BaseThemeActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.ListUtil;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.NetInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@EActivity()
public abstract class LoginActivityBase extends BaseThemeActivity{

    /**
     * Null until setViews runs setRetrofit, and submit relies on it being set.
     */
    protected  Retrofit retrofit;

    @Extra
    int flag ;
    /**
     * Value of flag that makes a successful login return result code 100 to the caller instead of
     * opening the main activity.
     */
    public static final int RELOGIN_STATE = -1001;
    UserServer mUserServer = new UserServer();

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this has to stay ahead
        // of every setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @AfterViews
    protected void setViews() {
        setRetrofit();
    }

    @Background
    protected void submit(String userName, String psd) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userName);
        map.put("password", psd);
        String result = NetHelper.postByFieldMap(Constants.login, retrofit, map);
        // A result of "interrupted" means the call was abandoned, so it is dropped without any
        // message to the user.
        if ("interrupted".equals(result))
            return;

        if (TextUtils.isEmpty(result)) {
            showToastInUI( R.string.server_error );
            return;
        }

        handleData(result,userName,psd);

    }

    @UiThread
    protected void handleData( String data,String userName,String psd) {
        dismissProgressDialog();
        try {
            JSONObject root = new JSONObject(data);
            // A missing status reads as 0. Any status other than 0 counts as success: for example,
            // 1 logs the user in, while 0 shows the server's desc text.
            int  status = root.optInt("status");
            if(!"0".equals(status+"")){
                showToastInUI( R.string.login_success );
                myPrefs.edit().accountAndpassword().put(userName+","+psd).apply();

                String userData = root.optString("data");
                if(userData != null){
                    Gson gson = new Gson();
                    User user = gson.fromJson(userData, User.class);
                    mUserServer.addUserToRealm(user);//缓存用户信息
                    // flag defaults to 0 when no extra was passed, and that value takes the
                    // main-activity path.
                    if(flag != RELOGIN_STATE){
                        openActivity(MainActivity_.class);
                    }else {
                        setResult(100,new Intent());
                    }
                    finish();

                }
            }else {
                showToastInUI( root.optString("desc") );
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

    }

    protected void setRetrofit() {
        // Both timeouts are 20 * 1000 ms, which is 20 seconds.
        retrofit = new RetrofitUtil().setConnectTimeout(20 * 1000)
                .setReadTimeout(20 * 1000)
                .setInterceptor(true)
                .addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {
                        // With no network type the toast is only a warning, and the request still
                        // goes ahead.
                        if(TextUtils.isEmpty(NetInfo.getNetworkType(getApplicationContext()))){
                            showToastInUI( R.string.network_fail );
                        }
                        Request originalRequest = chain.request();
                        Request newRequest = originalRequest.newBuilder()
                                .header("X-Requested-With", "XMLHttpRequest")
                                .method(originalRequest.method(), originalRequest.body())
                                .build();

                        Response originalResponse = chain.proceed(newRequest);

                        int reTryNum = 0;
                        // Retries at most 3 times, so a failing endpoint gets 4 attempts in all.
                        // Each failed response is closed before the next try so its connection is
                        // released.
                        while (!originalResponse.isSuccessful() && reTryNum < 3) {
                            reTryNum++;
                            originalResponse.close();
                            originalResponse = chain.proceed(newRequest);
                        }

                        // Cookies from the final response, joined by ListUtil.list2String, replace
                        // the stored value. A response without Set-Cookie leaves the stored value
                        // unchanged.
                        if( !originalResponse.headers("Set-Cookie").isEmpty())
                            myPrefs.edit()
                                    .cookies().put(ListUtil.list2String(originalResponse.headers("Set-Cookie")))
                                    .apply();
                        return originalResponse;
                    }
                })
                .setRetrofit();

    }

    @Override
    protected void onDestroy() {
        mUserServer.closeRealm();
        super.onDestroy();
    }
}

/*
 * Builds a Retrofit instance aimed at Constants.HOST_API, with a Gson converter and an OkHttp
 * client configured through chained setters. Callers set timeouts, the interceptor flag and an
 * optional listener first, then call setRetrofit, which reads those fields at that moment; changes
 * made afterwards affect only the next setRetrofit call.
 */
package cn.brilelix.partybuild.net;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.realm.RealmObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {

    /**
     * Created once per RetrofitUtil and shared by every Retrofit that setRetrofit builds from it.
     */
    private final Gson gson;
    private Retrofit retrofit;
    private int mConnectTimeout;
    private int mReadTimeout;
    private boolean isInterceptor;
    private IInterceptorListener mInterceptorListener;

    public interface IInterceptorListener {
        public Response setResponse(Interceptor.Chain chain) throws IOException;
    }

    public RetrofitUtil() {
        // The exclusion strategy drops fields declared directly on RealmObject, so subclasses
        // serialize only their own fields; the date pattern reads timestamps with milliseconds
        // followed by a literal Z.
        gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        return f.getDeclaringClass().equals(RealmObject.class);
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> aClass) {
                        return false;
                    }
                }).create();
    }

    public RetrofitUtil addIInterceptorListener(IInterceptorListener mInterceptorListener) {
        this.mInterceptorListener = mInterceptorListener;
        return this;
    }

    public Retrofit setRetrofit() {
        HttpLoggingInterceptor mLogInterceptor = new HttpLoggingInterceptor();
        // 不记录请求体，避免登录密码等写入日志
        mLogInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Built on every call but added to the client only when isInterceptor is true; when added
        // with no listener set, it passes the request on unchanged.
        Interceptor mIInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                if (mInterceptorListener != null) {
                    return mInterceptorListener.setResponse(chain);
                } else {
                    return chain.proceed(chain.request());
                }
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Added before the custom interceptor, so it logs the request as the caller made it,
        // before any change the listener makes, and logs the response the listener returns.
        builder.addInterceptor(mLogInterceptor);
        // Zero means unset, leaving OkHttp's own default; values are milliseconds, so
        // setConnectTimeout(15000) gives fifteen seconds.
        if (mConnectTimeout != 0) {
            builder.connectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS);
        }
        if (mReadTimeout != 0) {
            builder.readTimeout(mReadTimeout, TimeUnit.MILLISECONDS);
        }
        if (isInterceptor) {
            builder.addInterceptor(mIInterceptor);
        }
        OkHttpClient mOkHttpClient = builder.build();
        // Each call builds a new client and Retrofit and overwrites the retrofit field with it.
        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.HOST_API)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(mOkHttpClient)
                .build();
        return retrofit;
    }

    public RetrofitUtil setInterceptor(boolean isInterceptor) {
        this.isInterceptor = isInterceptor;
        return this;
    }

    public RetrofitUtil setReadTimeout(int mReadTimeout) {
        this.mReadTimeout = mReadTimeout;
        return this;
    }

    public RetrofitUtil setConnectTimeout(int mConnectTimeout) {
        this.mConnectTimeout = mConnectTimeout;
        return this;
    }
}

/*
 * Runs HTTP requests synchronously through a Retrofit interface built from the caller's Retrofit
 * instance. Every public method ends in execute, which maps the outcome to a plain string.
 * Parameter maps pass through withoutNulls first. The url is given per call through @Url, so the
 * caller's Retrofit decides how a relative url is resolved.
 */
package cn.brilelix.partybuild.net.util;

import cn.brilelix.partybuild.util.Loger;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Synchronous requests, called from background threads. Each returns the reply body, "interrupted"
 * when the thread was interrupted, or "" on any failure.
 */
public class NetHelper {

    /**
     * Each method takes the full url per call, so one interface serves every endpoint.
     */
    interface Api {
        @GET
        Call<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Call<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> fields);

        @Multipart
        @POST
        Call<ResponseBody> upload(@Url String url, @Part List<MultipartBody.Part> parts);
    }

    public static String getByFieldMap(String url, Retrofit retrofit, Map<String, Object> params) {
        return execute(retrofit.create(Api.class).get(url, withoutNulls(params)));
    }

    public static String getNoField(String url, Retrofit retrofit) {
        // An empty map sends the request with no query string.
        return getByFieldMap(url, retrofit, new HashMap<String, Object>());
    }

    /**
     * Mind the argument order, pageSize before pageIndex: (url, retrofit, 20, 0) asks for page 0
     * with 20 rows.
     */
    public static String getNoFieldPages(String url, Retrofit retrofit, int pageSize, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageIndex", pageIndex);
        return getByFieldMap(url, retrofit, params);
    }

    public static String postByFieldMap(String url, Retrofit retrofit, Map<String, Object> fields) {
        return execute(retrofit.create(Api.class).post(url, withoutNulls(fields)));
    }

    public static String postMultiPic(String url, Retrofit retrofit, List<File> files, String... receiveType) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (File file : files) {
            parts.add(MultipartBody.Part.createFormData("file", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        // Each receiveType value adds a separate "receiveType" field; with none given, only the
        // files are sent.
        for (String type : receiveType) {
            parts.add(MultipartBody.Part.createFormData("receiveType", type));
        }
        return execute(retrofit.create(Api.class).upload(url, parts));
    }

    /**
     * Retrofit rejects null values in a query or field map, so they are dropped here:
     * {pageIndex=0, key=null} becomes {pageIndex=0}. The caller's map is left as it was.
     */
    private static Map<String, Object> withoutNulls(Map<String, Object> map) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private static String execute(Call<ResponseBody> call) {
        try {
            Response<ResponseBody> response = call.execute();
            // A non-2xx status or a missing body gives "", the same value as an exception, so
            // callers cannot tell these cases apart.
            if (!response.isSuccessful() || response.body() == null) {
                return "";
            }
            // string() reads the whole body and closes it.
            return response.body().string();
        } catch (InterruptedIOException e) {
            // Interrupting the calling thread, as cancelAll(id, true) does, lands here.
            return "interrupted";
        } catch (Exception e) {
            Loger.e(e);
            return "";
        }
    }
}

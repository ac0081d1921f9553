package com.app.speedup.data;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface RequestApi {

    /**
     * With no parameters the request is a bare GET of the relative path user, with no query
     * string.
     */
    @GET("user")
    Call<ResponseBody> getData1();

    /**
     * Both values become query parameters, e.g. id 5 and name "a" give user?id=5&name=a; a null
     * name is left out of the URL rather than sent empty.
     */
    @GET("user")
    Call<ResponseBody> getData2(@Query("id") long id, @Query("name") String name);

    /**
     * Every map entry becomes a query parameter with its value turned to a string; a null key or
     * value makes Retrofit throw when the request is built.
     */
    @GET("user")
    Call<ResponseBody> getData3(@QueryMap Map<String, Object> map);

    /**
     * A null token drops the header instead of sending an empty one.
     */
    @GET("user/emails")
    Call<ResponseBody> getHeaderData(@Header("token") String token);

    /**
     * The two fixed headers go out on every call next to the per-call token header.
     */
    @Headers({
            "phone-type:android",
            "version:1.1.1"
    })
    @GET("user/emails")
    Call<ResponseBody> getHeadersData(@Header("token") String token);

    @HTTP(method = "GET", path = "user/keys", hasBody = false)
    Call<ResponseBody> getHttpData();

    /**
     * The path argument replaces the annotation path, and a full URL here overrides the base URL;
     * id is still appended as a query parameter.
     */
    @GET
    Call<ResponseBody> getUrlData(@Url String path, @Query("id") long id);

    /**
     * Retrofit takes @Path parameters before any @Query parameter.
     */
    @GET("orgs/{id}")
    Call<ResponseBody> getPathData(@Path("id") long id, @Query("name") String query);

    //-----请求体-----//
    @POST("user/emails")
    Call<ResponseBody> getPostData();

    @POST("user/emails")
    @FormUrlEncoded
    Call<ResponseBody> getPostData2(@Field("name") String name, @Field("sex") String sex);

    /**
     * As with the query map, a null key or value throws when the request is built.
     */
    @POST("user/emails")
    @FormUrlEncoded
    Call<ResponseBody> getPostData3(@FieldMap Map<String, Object> map);

    /**
     * A RequestBody is sent as given, so its own content type is used.
     */
    @POST("user/emails")
    Call<ResponseBody> getPostDataBody(@Body RequestBody body);

    //-----文件上传-----//
    @Multipart
    @POST("user/followers")
    Call<ResponseBody> getPartData(@Part("name") RequestBody name, @Part MultipartBody.Part file);

    /**
     * Each entry becomes one part named by its key, carrying the value's content type.
     */
    @Multipart
    @POST("user/followers")
    Call<ResponseBody> getPartMapData(@PartMap Map<String, RequestBody> map);

    //-----文件下载-----//
    @POST("gists/public")
    @Streaming
    Call<ResponseBody> getStreamingBig();

    /**
     * Registration sends no username or token, only platform, channel and version; the int version
     * is written into the form as its decimal text.
     */
    @POST("api/register.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postRegist(@Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/listProduct.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postListProduct(@Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    /**
     * location picks the region asked for; postAcquireV3 below posts the same fields without it.
     */
    @POST("api/acquire.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postAcquire(@Field("username") String username, @Field("token") String token, @Field("location") String location,
                                   @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/locations.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postLocations(@Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/userInfo.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postUserInfo(@Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    /**
     * payType is a plain string; Global holds the two values alipay and wxpay.
     */
    @POST("api/placeOrder.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postPlaceOrder(@Field("productId") String productId, @Field("username") String username, @Field("token") String token,
                                      @Field("payType") String payType, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/sendEmailCode.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postSendEmailCode(@Field("username") String username, @Field("email") String email, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/bindEmail.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postBindEmail(@Field("username") String username, @Field("email") String email, @Field("token") String token, @Field("code") String code, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/listFeedback.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postListFeedback(@Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/feedback.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postFeedback(@Field("username") String username, @Field("token") String token, @Field("content") String content, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/checkVersion.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postCheckVersion(@Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    /**
     * state and errorState are sent as decimal integers next to the chosen geo and gateway.
     */
    @POST("api/setConnectStat.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postSetConnectStat(@Field("geo") String geo, @Field("gateway") String gateway, @Field("state") int state, @Field("errorState") int errorState, @Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    /**
     * page travels as a form field, so paging is chosen in the request body, not the URL.
     */
    @POST("api/listAnnouncement.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postListAnnouncement(@Field("page") int page, @Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    /**
     * A null updateTime leaves the field out of the body rather than sending it empty.
     */
    @POST("api/tsSetting.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> tsSetting(@Field("updateTime") String updateTime, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/v3/acquire.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postAcquireV3(@Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/sign.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Call<ResponseBody> postSign(@Field("username") String username, @Field("token") String token, @Field("platform") String platform, @Field("channel") String channel, @Field("version") int version);

    @POST("api/comments.163")
    @FormUrlEncoded
    Call<Object> postDataCall(@Field("format") String format);

}

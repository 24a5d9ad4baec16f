/*
 * Declares the Retrofit client's HTTP endpoints. Each method maps to one relative server path and
 * returns an unexecuted Call whose body is typed as a String, so nothing is sent until a caller
 * runs execute or enqueue, and each Call can run only once. GET methods put their arguments in the
 * query string, @FormUrlEncoded methods send a form body, and @Multipart methods send parts that
 * can carry files. Most endpoints send the caller's "id" as their first parameter.
 */
package net.md883.cheese;

import retrofit2.Call;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Paths have no leading slash, so they resolve against the base URL the Retrofit instance was
 * built with. The interface is package-private, so only classes in this package can use it.
 */
interface ApiService {
    /**
     * A null String argument drops its parameter from the query string, while the int osType is
     * always sent.
     */
    @GET("users/activate")
    Call<String> activateUser(@Query("language") String language, @Query("country") String country, @Query("os_type") int osType, @Query("os_version") String osVersion, @Query("app_cd") String appCd, @Query("identification_id") String identificationId, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    /**
     * The id, mail address and password travel in the POST body rather than the URL, and a null
     * value omits that field.
     */
    @FormUrlEncoded
    @POST("users/succeed")
    Call<String> succeed(@Field("id") String id, @Field("mail_address") String mailAddress, @Field("password") String password);

    /**
     * Sends the same credentials as succeed but without an id, so it can be called before the app
     * holds one.
     */
    @FormUrlEncoded
    @POST("users/preLoginSucceed")
    Call<String> preLoginSucceed(@Field("mail_address") String mailAddress, @Field("password") String password);

    /**
     * Same three form fields as succeed, posted to a different path.
     */
    @FormUrlEncoded
    @POST("users/registMailAddress")
    Call<String> registMailAddress(@Field("id") String id, @Field("mail_address") String mailAddress, @Field("password") String password);

    /**
     * openFlag is an int, so it is always sent, even as 0.
     */
    @GET("users/getLoginUserData")
    Call<String> getLoginUserData(@Query("id") String id, @Query("open_flag") int openFlag);

    // ユーザデータ取得
    @GET("users/getUserData")
    Call<String> getUserData(@Query("id") String id, @Query("target_user_id") int targetUserId, @Query("type") int type, @Query ("board_id") String board_id);

    /**
     * Takes the same parameters as getUserData except board_id.
     */
    @GET("users/getChatUserData")
    Call<String> getChatUserData(@Query("id") String id, @Query("target_user_id") int targetUserId, @Query("type") int type);

    /**
     * Latitude and longitude are Strings, so a caller without a location can pass null and leave
     * them out of the form body.
     */
    @FormUrlEncoded
    @POST("users/init")
    Call<String> initUser(@Field("onetime_password") String oneTimePw, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("language") String language, @Field("identification_id") String androidId, @Field("version") String appVersion, @Field("user_agent") String userAgent, @Field("app_cd") String appCd, @Field("android_advertising_id") String androidAdvertisingId, @Field("os_version") String osVersion);

    /**
     * Each named RequestBody becomes one form part. The two MultipartBody.Part arguments have no
     * name in the annotation because each part carries its own name and filename. Passing null for
     * the image or movie leaves that part out, so text-only profiles can be sent.
     */
    @Multipart
    @POST("users/registAllProfile")
    Call<String> registAllProfile(@Part("id") RequestBody id, @Part("nick_name") RequestBody nickName, @Part("address") RequestBody address, @Part("country") RequestBody countryCode, @Part("birth_day") RequestBody birthday, @Part("latitude") RequestBody latitude, @Part("longitude") RequestBody longitude, @Part("self_introduction") RequestBody selfIntroduction, @Part("height") RequestBody height, @Part("prof1") RequestBody prof1, @Part("prof2") RequestBody prof2, @Part("prof3") RequestBody prof3, @Part("prof4") RequestBody prof4, @Part("prof5") RequestBody prof5, @Part("avatar") RequestBody avatarNumber, @Part MultipartBody.Part profileImage, @Part MultipartBody.Part profileMovie);

    /**
     * sex is an int and always sent. The campaignCode argument is posted under the field name
     * "invitation_code".
     */
    @FormUrlEncoded
    @POST("users/registAll")
    Call<String> registAll(@Field("id") String id, @Field("sex") int sex, @Field("identification_id") String identificationId, @Field("nick_name") String nickName, @Field("age") String age, @Field("address") String address, @Field("country") String countryCode, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("invitation_code") String campaignCode, @Field("os_version") String osVersion);

    /**
     * Sends every profile value plus the int profile_open_cd in the query string of a GET; the
     * address argument goes out as "area".
     */
    @GET("users/registProfileOpenCds")
    Call<String> registProfileOpenCds(@Query("id") String id, @Query("profile_open_cd") int profileOpenCd, @Query("nick_name") String nickName, @Query("area") String address, @Query("age") String age, @Query("height") String height, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("picture") String picture, @Query("movie") String movie);

    /**
     * Shares its path with registSettings but sends only the location flag. Because the parameter
     * sets differ, the server receives either this one value or the four flags, never both.
     */
    @GET("users/registSettings")
    Call<String> registSettingsLocation(@Query("id") String id, @Query("location") int location);

    /**
     * Sends the four setting flags as ints, so all four are sent on every call.
     */
    @GET("users/registSettings")
    Call<String> registSettings(@Query("id") String id, @Query("coord") int coord, @Query("random") int random, @Query("navi") int navi, @Query("alert") int alert);

    @GET("homes/android")
    Call<String> getAndroidHome(@Query("version") String version, @Query("app_cd") String appCd);

    /**
     * Filters are Strings so an unset filter can be passed as null and vanish from the query. gold
     * and order are ints and always sent. latDistance is sent as "round", and both the user's
     * position and a separate search position can be given.
     */
    @GET("users/search")
    Call<String> search(@Query("id") String id, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("round") String latDistance, @Query("min_height") String minheight, @Query("max_height") String maxheight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String profImg, @Query("word") String keyword, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("search_latitude") String searchLatitude, @Query("search_longitude") String searchLongitude);

    /**
     * Takes the same filters as search without the separate search position, and adds an int
     * offset for paging through results.
     */
    @GET("users/thumbnailSearch")
    Call<String> thumbnailSearch(@Query("id") String id, @Query("gold") int gold, @Query("order") int order, @Query("sex") String sex, @Query("min_age") String minAge, @Query("max_age") String maxAge, @Query("round") String latDistance, @Query("min_height") String minHeight, @Query("max_height") String maxHeight, @Query("prof1") String prof1, @Query("prof2") String prof2, @Query("prof3") String prof3, @Query("prof4") String prof4, @Query("prof5") String prof5, @Query("attachment") String profImg, @Query("word") String keyword, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    /**
     * Pages through results with offset, like thumbnailSearch, but takes only a user value and a
     * position.
     */
    @GET("users/provisionalSearch")
    Call<String> provisionalSearch(@Query("id") String id, @Query("user") int user, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("offset") int offset);

    @GET("users/checkVersion")
    Call<String> checkVersion();

    /**
     * type and offset select which messages and from where.
     */
    @GET("messages/getMessage")
    Call<String> getMessage(@Query("id") String id, @Query("message_id") int messageId, @Query("type") int type, @Query("offset") int offset);

    /**
     * reload is always sent as an int flag.
     */
    @GET("messages/getAllMessages")
    Call<String> getAllMessages(@Query("id") String id, @Query("reload") int reload);

    /**
     * All text values, including consumableGold sent as "gold", are RequestBody parts. A null
     * chatImage or chatMovie part is left out, so plain text messages need no attachment.
     */
    @Multipart
    @POST("messages/sendMessage")
    Call<String> sendMessage(@Part("id") RequestBody id, @Part("user_id") RequestBody userId, @Part("type") RequestBody type, @Part("gold") RequestBody consumableGold, @Part("board_id") RequestBody boardId, @Part("message") RequestBody message, @Part MultipartBody.Part chatImage, @Part MultipartBody.Part chatMovie);

    @GET("messages/getMessageUserId")
    Call<String> getMessageUserId(@Query("id") String id, @Query("message_id") int messageId, @Query("type") int type);

    @GET("favorites/getFavorites")
    Call<String> getFavorites(@Query("id") String id);

    /**
     * Adding and removing a favorite are both GET requests that differ only in path.
     */
    @GET("favorites/regist")
    Call<String> addFavorite(@Query("id") String id, @Query("target_user_id") int favoriteId);

    @GET("favorites/remove")
    Call<String> removeFavorite(@Query("id") String id, @Query("target_user_id") int favoriteId);

    @GET("cities/getCities")
    Call<String> getCities(@Query("prefecture_cd") int prefecture);

    /**
     * Sends only the target user's id, as sendWarning does.
     */
    @GET("users/userBlock")
    Call<String> userBlock(@Query("id") String id, @Query("target_user_id") int counterpartUserId);

    @GET("inspects/inspectNothing")
    Call<String> inspectNothing(@Query("type") int inspect_type);

    @GET("users/registNotification")
    Call<String> registNotification(@Query("id") String id, @Query("notification_id") String pushNotificationId);

    @GET("inquiries/sendInquiry")
    Call<String> sendInquiry(@Query("id") String id, @Query("content") String content);

    @GET("homes/isReject")
    Call<String> isReject();

    @GET("homes/checkFunction")
    Call<String> checkFunction();

    /**
     * The inspect endpoints identify the device by os_type and, in most of them, identification_id
     * and app_cd, without a user id.
     */
    @GET("inspects/inspectSelfTransition")
    Call<String> inspectSelfTransition(@Query("os_type") int type, @Query("identification_id") String androidId, @Query("app_cd") String appCd);

    @GET("inspects/inspectOtherTransition")
    Call<String> inspectOtherTransition(@Query("os_type") int type);

    /**
     * Same device fields as inspectStartUp plus uid.
     */
    @GET("inspects/inspectInit")
    Call<String> inspectInit(@Query("uid") String uid, @Query("identification_id") String androidId, @Query("os_type") int type, @Query("app_cd") String appCd, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    @GET("inspects/inspectStartUp")
    Call<String> inspectStartUp(@Query("identification_id") String androidId, @Query("os_type") int type, @Query("app_cd") String appCd, @Query("user_agent") String userAgent, @Query("android_advertising_id") String androidAdvertisingId);

    @GET("inspects/inspectImageList")
    Call<String> getInspectImageList();

    @GET("campaigns/getCampaignBanner")
    Call<String> getCampaignBanner(@Query("id") String id);

    @GET("articles/getHelpContents")
    Call<String> getHelpContents(@Query("id") String id);

    @GET("articles/checkInformations")
    Call<String> checkInformations(@Query("id") String userId);

    @GET("articles/unAuthGetArticle")
    Call<String> getUnAuthArticle(@Query("language") String language, @Query("type") int type);

    @GET("users/checkCity")
    Call<String> checkCity(@Query("address") String address);

    /**
     * getActionPointForTarget uses the same path and adds target_user_id.
     */
    @GET("points/getActionPoint")
    Call<String> getActionPoint(@Query("id") String id, @Query("type") int type);

    @GET("points/getActionPoint")
    Call<String> getActionPointForTarget(@Query("id") String id, @Query("type") int type, @Query("target_user_id") int targetId);

    @GET("users/sendWarning")
    Call<String> sendWarning(@Query("id") String id, @Query("target_user_id") int counterpartUserId);

    @GET("visitLogs/getVisitLogs")
    Call<String> getVisitLogs(@Query("id") String id);

    /**
     * All four values, including the gold amount, go in the query string of a GET, and the ints
     * are always sent.
     */
    @GET("points/usePoint")
    Call<String> usePoint(@Query("id") String id, @Query("type") int actionType, @Query("gold") int consumeGold, @Query("target_user_id") int unlockTarget);

    @GET("settlements/getProductIds")
    Call<String> getProductIds(@Query("id") String id);

    @GET("settlements/getInformalPaymentUrl")
    Call<String> getInformalPaymentUrl(@Query("id") String id);

    /**
     * Posts a purchase's original JSON and its signature as form fields, keeping the pair together
     * in the request body.
     */
    @FormUrlEncoded
    @POST("settlements/androidConsumable")
    Call<String> consumeAndroidPurchase(@Field("id") String id, @Field("original_json") String originalJson, @Field("signature") String signature);

    // 削除
    @GET("messages/deleteMessages")
    Call<String> deleteMessages(@Query("id") String id, @Query("message_id") int messageId, @Query("type") int type);

    @GET("messages/getSeparateUnreadCount")
    Call<String> getSeparateUnreadCount(@Query("id") String id);

    /**
     * Takes the same id, message_id and type triple as getMessageUserId and deleteMessages.
     */
    @GET("messages/getThreadCounts")
    Call<String> getThreadCounts(@Query("id") String id, @Query("message_id") int messageId, @Query("type") int type);

    @GET("secessions/getOptions")
    Call<String> getSecessionOptions(@Query("id") String id);

    /**
     * reason is an int code, presumably one of the options returned by getSecessionOptions.
     */
    @GET("secessions/execute")
    Call<String> executeSecession(@Query("id") String id, @Query("reason") int reason);

    /**
     * gold and target are ints and always sent.
     */
    @GET("users/sendFreeUser")
    Call<String> sendFreeUser(@Query("id") String id, @Query("gold") int gold, @Query("target_user_id") int target);
}

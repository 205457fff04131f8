/*
 * Declares the form-encoded auth POST endpoints as asynchronous Retrofit calls. Each sends
 * appVersion and a gcmRegistrationId alongside its credentials, and each reports to a Callback of
 * UserInfo.
 */
package com.selvevik.lite.app.rest;

import com.selvevik.lite.app.rest.JSON.UserInfo;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Login and registration; each answers with the session token and the user.
 */
public interface MessengerLogin {

    /**
     * A void return with a Callback makes the call asynchronous; the result or the failure arrives
     * on the callback.
     */
    @FormUrlEncoded
    @POST("/auth/login")
    void normalLogin(@Field("email") String email, @Field("password") String password,
                     @Field("appVersion") int appVersion, @Field("gcmRegistrationId") String gcmRegistrationId,
                     Callback<UserInfo> callback);

    @FormUrlEncoded
    @POST("/auth/register")
    void register(@Field("displayname") String displayName, @Field("email") String email,
                  @Field("password") String password, @Field("appVersion") int appVersion,
                  @Field("gcmRegistrationId") String gcmRegistrationId, Callback<UserInfo> callback);

    /**
     * Sends a Google access token in place of an email and password.
     */
    @FormUrlEncoded
    @POST("/auth/google")
    void loginGoogle(@Field("access_token") String accessToken, @Field("appVersion") int appVersion,
                     @Field("gcmRegistrationId") String gcmRegistrationId, Callback<UserInfo> callback);
}

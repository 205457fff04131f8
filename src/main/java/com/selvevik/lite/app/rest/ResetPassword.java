/*
 * Declares one asynchronous, form-encoded POST that sends an email and the app version. The reply
 * is parsed into ResetPasswordCallback and handed to the callback.
 */
package com.selvevik.lite.app.rest;

import com.selvevik.lite.app.main.login.ResetPasswordCallback;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

/**
 * Asks the server to send a new password to the email; an unknown email fails.
 */
public interface ResetPassword {

    @FormUrlEncoded
    @POST("/auth/reset-password")
    void sendNewPassword(@Field("email") String email, @Field("appVersion") int appVersion,
                         Callback<ResetPasswordCallback> callback);
}

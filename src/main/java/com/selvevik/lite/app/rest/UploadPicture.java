/*
 * Declares a multipart POST that sends the session token and the picture file as separate parts.
 * The reply reaches the callback unparsed, as a Gson JsonObject.
 */
package com.selvevik.lite.app.rest;

import com.google.gson.JsonObject;

import retrofit.Callback;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Uploads a picture; the answer's data.url is where the server then serves it.
 */
public interface UploadPicture {

    @Multipart
    @POST("/upload/picture")
    void uploadPicture(@Part("token") TypedString token, @Part("picture") TypedFile picture,
                       Callback<JsonObject> callback);
}

/*
 * Retrofit interface that sends one multipart part named media to the Twitter media upload
 * endpoint and parses the reply as a MediaRef.
 */
package com.telnerix.android;

import app.twitter.model.MediaRef;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface MediaUploadService {
 @Multipart
 @POST("https://upload.twitter.com/1.1/media/upload.json")
 Call<MediaRef> upload(@Part("media") RequestBody media);
}

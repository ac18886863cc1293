/*
 * Uploads a race photo to the Sportmaniacs API. saveRaceImage reads the fields from
 * RacePhotoCredentials and builds a multipart form with type, hashtag, comment, the uploader's
 * nick name and the picture file. It then posts the form to the race's photos path. The parsed
 * ResponseSavePhoto or a failure arrives through the callback.
 */
package com.allefen.core_sportmaniacs.datastore.user;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.RacePhotoCredentials;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.ResponseSavePhoto;
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.File;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Remote user store: POST {BASE_SPORTMANIACS}/api/races/{race}/photos, a multipart form with the
 * photo's fields, the user's nick name and the picture.
 */
public class CloudUserDataStore extends GenericApiDaoImplAsync<ResponseSavePhoto> {

    public CloudUserDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences mPrefs) {
        super(ResponseSavePhoto.class, okHttpClient, gson, mPrefs, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    public void saveRaceImage(RacePhotoCredentials credentials, DefaultCallback<ResponseSavePhoto> callback, String nickName) {
        // This only points at the path. The file itself is read when OkHttp writes the body, so a
        // missing file is not noticed while the request is built.
        File image = new File(credentials.getImagePath());
        // Objects.toString turns any null text field into an empty part instead of passing null to
        // addFormDataPart. The picture is always labelled image/jpeg, whatever its real format.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", Objects.toString(credentials.getType(), ""))
                .addFormDataPart("hashtag", Objects.toString(credentials.getHashtag(), ""))
                .addFormDataPart("comment", Objects.toString(credentials.getComment(), ""))
                .addFormDataPart("nickName", Objects.toString(nickName, ""))
                .addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/jpeg"), image))
                .build();
        // The race is encoded as one path segment. Note that it is the only credential field that
        // goes into the URL instead of the form.
        Request request = new Request.Builder()
                .post(body)
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(credentials.getRace()) + "/photos")
                .build();
        // No extra timeout argument is given here, unlike the photo and race reads.
        makeCallReceiveObject(request, callback, ResponseSavePhoto.class);
    }
}

/*
 * Twitter data-access class built on the generic async API base, which receives
 * ResponseTweet.class, the OkHttp client, Gson, SharedPreferences and the base URL;
 * getTweetsOfSearch leaves its callback uncalled.
 */
package com.allefen.view_live.dao.twitter;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

import okhttp3.OkHttpClient;

public class TwitterApiDaoImpl extends GenericApiDaoImplAsync<ResponseTweet> implements TwitterApiDao {

  private SharedPreferences sharedPreferences;

  public TwitterApiDaoImpl(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences, String urlBase) {
    // The class literal gives the generic base the concrete response type, which type erasure
    // would otherwise hide at runtime.
    super(ResponseTweet.class, okHttpClient, gson, sharedPreferences, urlBase);
    this.sharedPreferences = sharedPreferences;
  }

  @Override
  public void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback) {

  }
}

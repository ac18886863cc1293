/*
 * Async service contract for ResponseTweet data: a callback-based tweet search, plus startTwitter
 * and two send methods that take the tweet text, an image Uri in one case, and a Context.
 */
package com.allefen.view_live.service.twitter;

import android.content.Context;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.GenericServiceAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

public interface TwitterService extends GenericServiceAsync<ResponseTweet> {

  void getTweetsOfSearch(String word, final DefaultCallback<ResponseTweet> defaultCallback);

  void startTwitter(Context context);

  void sendTweet(String tweet, Context context);

  void sentTweetWithImage(Uri uriImage, String tweet, Context context);
}

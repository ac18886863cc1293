/*
 * Twitter service that forwards searches to a TwitterRepository and tracks a started flag.
 * getTweetsOfSearch passes the word and callback straight through, startTwitter sets the flag, and
 * both send methods call it first while the flag is still false.
 */
package com.allefen.view_live.service.twitter;

import android.content.Context;
import android.net.Uri;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.impl.GenericServiceImplAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;
import com.allefen.view_live.repository.twitter.TwitterRepository;

public class TwitterServiceImpl extends GenericServiceImplAsync<ResponseTweet> implements TwitterService {

  private TwitterRepository repository;
  /**
   * Starts false and is only ever set to true, so the send methods trigger startTwitter at most
   * once.
   */
  private boolean started;

  public TwitterServiceImpl(TwitterRepository repository) {
    super(repository);
    this.repository = repository;
  }

  @Override
  public void getTweetsOfSearch(String word, DefaultCallback<ResponseTweet> defaultCallback) {
    repository.getTweetsOfSearch(word, defaultCallback);
  }

  @Override
  public void startTwitter(Context context) {
    started = true;
  }

  @Override
  public void sendTweet(String tweet, Context context) {
    if (!started) {
      startTwitter(context);
    }
  }

  @Override
  public void sentTweetWithImage(Uri uriImage, String tweet, Context context) {
    if (!started) {
      startTwitter(context);
    }
  }
}

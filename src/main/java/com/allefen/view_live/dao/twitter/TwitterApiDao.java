package com.allefen.view_live.dao.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_live.models.twitter.ResponseTweet;

/**
 * Tweet searches; the result arrives through the callback.
 */
public interface TwitterApiDao {

  /**
   * Looks up tweets for the search text. The response or the failure reaches the callback.
   */
  void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);
}

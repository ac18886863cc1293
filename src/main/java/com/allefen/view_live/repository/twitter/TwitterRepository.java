package com.allefen.view_live.repository.twitter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_live.models.twitter.ResponseTweet;

/**
 * Where the Twitter service gets its tweet searches from.
 */
public interface TwitterRepository {

  void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> callback);
}

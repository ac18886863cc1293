/*
 * Empty type with no fields, used as the generic Twitter response type.
 */
package com.allefen.view_live.models.twitter;

public class ResponseTweet {
}

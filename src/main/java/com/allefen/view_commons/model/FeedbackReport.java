package com.allefen.view_commons.model;

import java.io.Serializable;

/**
 * A user's feedback report, as sent to analytics.
 */
public class FeedbackReport implements Serializable {
}

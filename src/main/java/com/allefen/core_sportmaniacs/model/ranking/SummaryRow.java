package com.allefen.core_sportmaniacs.model.ranking;

import java.util.ArrayList;

/**
 * A row of a summary table: its caption, then its values.
 */
public class SummaryRow extends ArrayList<Object> {
}

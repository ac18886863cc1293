package com.allefen.core_copernico.model;

import java.util.ArrayList;

/**
 * The Copernico API's info card of an athlete: {"data": [{key, value}, ...]}.
 */
public class AthleteCardResponse {

    /**
     * Rows keep the answer's order; the list is null without "data".
     */
    private ArrayList<AthleteCard> data;

    public ArrayList<AthleteCard> getData() {
        return data;
    }
}

package com.allefen.core_copernico.datastore.dao.api.model;

import com.allefen.core_copernico.model.DataAthlete;

import java.util.ArrayList;

/**
 * The Copernico API's athletes of a race: {"data": [...]}.
 */
public class AthletesResponse {

    /**
     * Gson fills this from "data"; it is null when the answer lacks that field.
     */
    private ArrayList<DataAthlete> data;

    public ArrayList<DataAthlete> getData() {
        return data;
    }
}

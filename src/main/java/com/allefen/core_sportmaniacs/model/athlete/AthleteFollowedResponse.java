package com.allefen.core_sportmaniacs.model.athlete;

import java.util.List;

/**
 * The athletes followed in a race, as the stores keep them.
 */
public class AthleteFollowedResponse {

    private String status;
    private List<AthleteFollowed> data;

    public AthleteFollowedResponse() {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<AthleteFollowed> getData() {
        return data;
    }

    /**
     * The list is stored as given, so later changes to it show here.
     */
    public void setData(List<AthleteFollowed> data) {
        this.data = data;
    }
}

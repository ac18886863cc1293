package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;

public interface RaceRepository {

    void get(String id, DefaultCallback<Race> callback);
}

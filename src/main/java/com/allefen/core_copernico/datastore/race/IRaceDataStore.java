package com.allefen.core_copernico.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Race;

public interface IRaceDataStore {

    void get(String id, DefaultCallback<Race> callback);
}

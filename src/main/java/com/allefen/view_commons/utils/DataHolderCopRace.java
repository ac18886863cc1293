/*
 * Keeps one lazily created, process-wide DataRace slot: any code can store it with setCopRace and
 * read it later through getInstance().getCopRace(). It stays null until set.
 */
package com.allefen.view_commons.utils;

public class DataHolderCopRace {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static DataHolderCopRace instance;

    private com.allefen.core_copernico.model.DataRace copRace;

    private DataHolderCopRace(){}

    public static DataHolderCopRace getInstance(){
        if (instance == null){
            instance = new DataHolderCopRace();
        }

        return instance;
    }

    public com.allefen.core_copernico.model.DataRace getCopRace() {
        return copRace;
    }

    public void setCopRace(com.allefen.core_copernico.model.DataRace copRace) {
        this.copRace = copRace;
    }

}

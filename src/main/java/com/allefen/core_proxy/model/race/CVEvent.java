package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * An event of a proxy race. Status: null or 1 not started, 2 started, 3 finished, 5 finished with
 * rankings, 10 hidden (see CVRaceServiceImpl).
 */
public class CVEvent implements Serializable {

    private String id;
    private String name;
    /**
     * Boxed: null means not started, so compare with equals, or unbox only after a null check.
     */
    private Integer status;
    private Boolean virtual;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getStatus() {
        return status;
    }

    public Boolean getVirtual() {
        return virtual;
    }
}

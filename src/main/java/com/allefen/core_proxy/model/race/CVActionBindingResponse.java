package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * The proxy API's answer to a permission question: a binding, or null data when allowed.
 */
public class CVActionBindingResponse implements Serializable {

    /**
     * Null means allowed; any binding means a step is due first.
     */
    private CVActionBinding data;

    public CVActionBinding getData() {
        return data;
    }
}

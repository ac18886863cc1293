package com.allefen.core_chipvirtual.model;

/**
 * A chip read from a Bluetooth LE advert: the company id of its manufacturer data and that data as
 * hex.
 */
public class CCVChip {

    private final int companyId;
    /**
     * Lower-case hex, two digits per byte, as CCVBTScanProcessor builds it.
     */
    private final String data;

    public CCVChip(int companyId, String data) {
        this.companyId = companyId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "CCVChip{companyId=" + companyId + ", data=" + data + "}";
    }
}

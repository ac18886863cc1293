package com.allefen.core_chipvirtual.model;

/**
 * A scan state posted on the EventBus; the error code is set only for ERROR_SCANNING.
 */
public class CCVScanningMessage {

    public enum Type {
        NEED_PERMISSIONS, BLUETOOTH_IS_OFF, READING, ERROR_SCANNING, SCANNING
    }

    private final Type type;
    private final int errorCode;

    public CCVScanningMessage(Type type) {
        // Types other than ERROR_SCANNING carry 0 as their error code.
        this(type, 0);
    }

    public CCVScanningMessage(Type type, int errorCode) {
        this.type = type;
        this.errorCode = errorCode;
    }

    public Type getType() {
        return type;
    }

    /**
     * 0 unless built with a code; meaningful only for ERROR_SCANNING.
     */
    public int getErrorCode() {
        return errorCode;
    }
}

package com.ixtavio.process.bridge.provider;

/**
 * A failed call across the process bridge, with its error code.
 */
public class BridgeException extends Exception {
    private final int code;

    public BridgeException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

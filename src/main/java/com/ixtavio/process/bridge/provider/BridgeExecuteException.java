package com.ixtavio.process.bridge.provider;

/**
 * The remote service took the call but gave no usable result.
 */
public class BridgeExecuteException extends BridgeException {
    public BridgeExecuteException(String message, int code) {
        super(message, code);
    }
}

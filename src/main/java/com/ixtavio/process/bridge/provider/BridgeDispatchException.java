package com.ixtavio.process.bridge.provider;

/**
 * The call could not be handed to the remote service.
 */
public class BridgeDispatchException extends BridgeException {
    public BridgeDispatchException(String message, int code) {
        super(message, code);
    }
}

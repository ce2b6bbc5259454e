package com.elterio.killer;

public final class R {
    private R() {
    }
}

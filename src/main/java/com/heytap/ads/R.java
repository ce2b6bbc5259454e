package com.heytap.ads;

public final class R {
    private R() {
    }
}

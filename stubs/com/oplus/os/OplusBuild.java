/*
 * Plain stand-in for the brand system's build-info API: this host is not that system, so it
 * reports no brand OS version (0).
 */
package com.oplus.os;

public class OplusBuild {
    public static int getOplusOSVERSION() {
        return 0;
    }
}

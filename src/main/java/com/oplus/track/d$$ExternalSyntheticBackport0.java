/*
 * Wraps Set.of for one element; a null argument throws NullPointerException.
 */
package com.oplus.track;

import java.util.Set;

public final class d$$ExternalSyntheticBackport0 {

    public static Set m(Object obj) {
        return Set.of(obj);
    }
}

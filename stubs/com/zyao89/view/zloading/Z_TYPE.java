/*
 * Stand-in for ZLoading's com.zyao89.view.zloading.Z_TYPE (outside code, not served): the loading
 * animation styles; the app picks one by its index from the dynamic config. Each style is drawn
 * as that many spinning arcs.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SINGLE_ARC(1),
    DOUBLE_ARC(2),
    TRIPLE_ARC(3),
    QUAD_ARC(4);

    final int arcs;

    Z_TYPE(int arcs) {
        this.arcs = arcs;
    }
}

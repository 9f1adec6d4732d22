/*
 * Single-method callback that delivers one yes-or-no answer.
 */
package com.dramevel.snslib.social;

public interface BooleanCallback {
    void onResult(boolean result);
}

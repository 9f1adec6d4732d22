/*
 * Stand-in for the Umeng analytics SDK's internal task class `g`: a task run on the SDK's
 * worker (see b).
 */
package com.umeng.analytics;

public abstract class g {
    public abstract void a();
}

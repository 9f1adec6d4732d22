/*
 * A plain record of one event, stored by ReportDb in a ReportEvent table; fields a type does not
 * use keep their defaults.
 */
package com.drararia.analytics.bean;

/**
 * One stored event. type: 0 open, 1 activity duration, 2 page, 3 custom event.
 */
public class ReportEvent {
    public long id;
    public int type;
    public String activityName;
    public long duration;
    public long time;
    public String eventId;
    public String eventParams;
    public long eventDuration;
    /** 0 while waiting to be sent. */
    public int state;
    public int errorCount;
}

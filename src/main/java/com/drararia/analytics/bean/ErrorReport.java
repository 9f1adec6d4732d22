/*
 * A plain record of one error, stored by ReportDb in a table named ErrorReport with one column per
 * field; id is filled in on insert.
 */
package com.drararia.analytics.bean;

/**
 * One stored error (a crash report or an error message).
 */
public class ErrorReport {
    public long id;
    public long time;
    public String errorMsg;
    /** 0 while waiting to be sent. */
    public int state;
    public int errorCount;
}

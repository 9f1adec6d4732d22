/*
 * Polled by HttpClient.download: isCancelled before each chunk, onProgress after each chunk and
 * once more at the end.
 */
package com.drararia.analytics.http;

/**
 * Told how a download goes; a download stops once it answers that it is cancelled.
 */
public interface ProgressCallback {

    void onProgress(long progress, long total, boolean complete);

    boolean isCancelled();
}

/*
 * Delivers a request's finish event to a listener as a Runnable. It fills timing fields on the
 * request statistic, calls onFinished, ends the task's input stream, and then records the
 * statistic with AppMonitor and StatisticCenter under the request key. If any step throws, the
 * stream is still ended.
 */
package anetwork.channel.entity;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.ParcelableNetworkListener;

class FinishNotifier implements Runnable {

	final Repeater task;
	final DefaultFinishEvent finishEvent;
	final ParcelableNetworkListener listener;

	FinishNotifier(Repeater task, DefaultFinishEvent finishEvent, ParcelableNetworkListener listener){
		this.task = task;
		this.finishEvent = finishEvent;
		this.listener = listener;
	}

    @Override
    public void run() {
        if (finishEvent != null) {
            finishEvent.setContext(null);
        }
        try {
            long now = System.currentTimeMillis();
            RequestStatistic stat = finishEvent.requestStatistic;
            if (stat != null) {
                // Time from the end of the response to now, e.g. rspEnd 1000 and now 1030 gives
                // 30.
                stat.lastProcessTime = now - stat.rspEnd; 
    
                // Elapsed time since start plus time spent on retries, e.g. start 900, now 1030
                // and retryCostTime 50 gives 180.
                stat.oneWayTime = (now - stat.start) + stat.retryCostTime;
    
                finishEvent.getStatisticData().filledBy(stat);
            }
    
            listener.onFinished(finishEvent);
    
            if (task.inputStream != null) {
                // Runs only after onFinished, so the listener has the finish event before the
                // stream reader sees the end of data.
                task.inputStream.writeEnd();
            }
    
            if (stat != null) {
                // Covers only the onFinished call and the stream end, because now was taken just
                // before them.
                stat.callbackTime = System.currentTimeMillis() - now;
                if (ALog.isPrintLog(2)) {
                    ALog.i("anet.Repeater", stat.toString(), task.seqNo);
                }
    
                //commit statistic data
                AppMonitor.getInstance().commitStat(stat);
                anetwork.channel.StatisticCenter.Holder.getInstance().put(task.config.getRequestKey(), finishEvent.getStatisticData());
            }
        }catch (Throwable e) {
            // the reader of the body must still see its end
            ALog.e("anet.Repeater", "finish callback failed", task.seqNo, e);
            if (task.inputStream != null) {
                task.inputStream.writeEnd();
            }
		}
    }
}

/*
 * requestStop only queues a ServiceStopTask holding this controller through h.a(context).j() and
 * returns. Subclasses put the stop decision in refresh.
 */
package device.identity;

import android.content.Context;

import com.umeng.analytics.h;

/**
 * Controls a background service: a stop request is carried out on the SDK's worker, where
 * {@link #refresh()} stops the service or keeps it for work still pending.
 */
public abstract class ServiceController {
    private final Context context;

    protected ServiceController(Context context) {
        this.context = context;
    }

    public void requestStop() {
        h.a(context).j().a(new ServiceStopTask(this));
    }

    public abstract void refresh();
}

/*
 * dispatch and flush only wrap the request in a task that holds this dispatcher, queue it through
 * h.a(context).j() and return at once. Nothing here calls the callback itself, so the caller never
 * waits on handle or refresh.
 */
package device.identity;

import android.content.Context;

import com.umeng.analytics.h;

/**
 * Hands log events to its callback on the SDK's worker thread, and has the callback flush its
 * session there.
 */
public class EventDispatcher {

    public interface Callback {
        void handle(LogEvent event);

        void refresh();
    }

    /**
     * Package-visible, unlike context, so the tasks built with this dispatcher can reach it.
     */
    final Callback callback;
    private final Context context;

    public EventDispatcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void dispatch(LogEvent event) {
        h.a(context).j().a(new DispatchTask(this, event));
    }

    public void flush() {
        h.a(context).j().a(new SessionFlushTask(this));
    }
}

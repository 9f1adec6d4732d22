package device.identity;

class DispatchTask extends com.umeng.analytics.g {

    final EventDispatcher sender;
    final LogEvent event;

    /**
     * The event is fixed at construction and handed to the sender's callback.
     */
    DispatchTask(EventDispatcher sender, LogEvent event) {
        this.sender = sender;
        this.event = event;
    }

    @Override
    public void a() {
        sender.callback.handle(event);
    }
}

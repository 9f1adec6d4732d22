package device.identity;

class SessionFlushTask extends com.umeng.analytics.g {

    final EventDispatcher owner;

    SessionFlushTask(EventDispatcher owner) {
        this.owner = owner;
    }

    /**
     * Refreshes the owning dispatcher's callback; the task holds no other state.
     */
    @Override
    public void a() {
        owner.callback.refresh();
    }
}

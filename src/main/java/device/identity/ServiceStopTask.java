package device.identity;

class ServiceStopTask extends com.umeng.analytics.g {

    final ServiceController service;

    ServiceStopTask(ServiceController service) {
        this.service = service;
    }

    /**
     * Delegates to the service's refresh each time the task runs.
     */
    @Override
    public void a() {
        service.refresh();
    }

}

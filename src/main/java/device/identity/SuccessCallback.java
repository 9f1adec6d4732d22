package device.identity;

class SuccessCallback extends ResultCallback {

    final SessionConfig config;

    SuccessCallback(SessionConfig config) {
        this.config = config;
    }

    @Override
    public void onResult(Object result, boolean succeeded) {
        // result must be non-null, since equals is called on it directly.
        if (result.equals("success")) {
            return;
        }
    }
}

package device.identity;

import android.content.Context;

public class DeviceIdProvider extends IdProvider {

    private static final String NAME = "idfa";
    private Context context;

    public DeviceIdProvider(Context context) {
        super(NAME);
        this.context = context;
    }

    /**
     * Always returns null, whatever context was supplied.
     */
    @Override
    public String fetchId() {
        return null;
    }
}

package device.identity;

import android.content.Context;

public class DeviceIdProvider extends IdProvider {

    private static final String PREF_KEY = "idfa";
    private Context context;

    public DeviceIdProvider(Context context) {
        super(PREF_KEY);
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

/*
 * Registers under the name "android_id" and reads the secure ANDROID_ID setting through the
 * content resolver on every fetchId call, caching nothing.
 */
package device.identity;

import android.content.Context;
import android.provider.Settings;

/**
 * The system's ANDROID_ID.
 */
public class AndroidIdProvider extends IdProvider {
    private Context context;

    public AndroidIdProvider(Context context) {
        super("android_id");
        this.context = context;
    }

    @Override
    public String fetchId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

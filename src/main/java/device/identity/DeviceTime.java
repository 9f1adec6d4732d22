/*
 * Builds a record id by hashing the Android id joined with the wall clock and nanoTime into a
 * name-based UUID, so the nanoTime part keeps calls within one millisecond apart.
 */
package device.identity;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Ids of time records, made from the device id and the current time.
 */
public class DeviceTime {

    public static String newId(Context context) {
        // A null Android id goes into the seed as the text "null", so an id is still made.
        String seed = IdUtil.getDeviceId(context) + System.currentTimeMillis() + System.nanoTime();
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}

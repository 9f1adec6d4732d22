/*
 * Supplies the hardware serial number as the id under the key serial.
 */
package device.identity;

import android.os.Build;

public class SerialIdentifier extends IdProvider {

	private static final String SERIAL_KEY = "serial";

	public SerialIdentifier() {
		super(SERIAL_KEY);
	}

	@Override
	public String fetchId() {
		String serial = null;

        // Build.SERIAL exists only from API level 9, so older devices give null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        	serial = Build.SERIAL;
        }

		return serial;
	}

}

/*
 * Supplies the device MAC address as the id under the key mac.
 */
package device.identity;

import android.content.Context;

/**
 * MAC地址识别子类
 *
 */
public class MacIdentifier extends IdProvider {

	private static final String MAC_KEY = "mac";

	private Context appContext;

	/**
	 * 构造函数
	 *
	 * @param context
	 */
	public MacIdentifier(Context context) {
		super(MAC_KEY);
		this.appContext = context;
	}

	@Override
	public String fetchId() {
		String macAddress = null;

		// Any failure while reading is turned into null, the same as having no address.
		try {
			macAddress = IdReader.getMacAddress(appContext);
		} catch (Exception e) {
			macAddress = null;
		}

		return macAddress;
	}

}

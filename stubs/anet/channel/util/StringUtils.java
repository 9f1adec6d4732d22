/*
 * Stand-in for Alibaba's anet.channel.util.StringUtils (outside code, not served).
 */
package anet.channel.util;

public class StringUtils {
	/** Joins the parts in order; null parts are left out. */
	public static String concatString(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.toString();
	}
}

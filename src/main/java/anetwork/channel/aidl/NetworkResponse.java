/*
 * Plain mutable holder for a request answered at once: the body is one byte array rather than a
 * stream, and each field stays null or 0 until its setter is called.
 */
package anetwork.channel.aidl;

import java.util.List;
import java.util.Map;

import anetwork.channel.StatisticData;

/**
 * The answer to a request sent with RemoteNetwork.send.
 */
public class NetworkResponse {
	private int statusCode;
	private String desc;
	private byte[] bytedata;
	/**
	 * Header name to a list of values, so a repeated header keeps every value.
	 */
	private Map<String, List<String>> connHeadFields;
	private StatisticData statisticData;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Returns the stored array itself, so a change made by the caller shows in this response.
	 */
	public byte[] getBytedata() {
		return bytedata;
	}

	public void setBytedata(byte[] bytedata) {
		this.bytedata = bytedata;
	}

	public Map<String, List<String>> getConnHeadFields() {
		return connHeadFields;
	}

	public void setConnHeadFields(Map<String, List<String>> connHeadFields) {
		this.connHeadFields = connHeadFields;
	}

	public StatisticData getStatisticData() {
		return statisticData;
	}

	public void setStatisticData(StatisticData statisticData) {
		this.statisticData = statisticData;
	}
}

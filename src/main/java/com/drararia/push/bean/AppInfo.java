/*
 * Plain public fields with no logic apart from identity by appId, which lets list lookups such as
 * contains or indexOf find an entry by appId alone.
 */
package com.drararia.push.bean;

import java.util.List;

/**
 * An app of the market, parsed by fastjson from the server's appDetailList and stored by AppInfoDb.
 * Two entries are the same app when their appId is equal, so lists compare by appId.
 */
public class AppInfo {
	public String appId;
	public String title;
	public String packageName;
	public String versionName;
	public int versionCode;
	public String appIcon;
	public String backgroundIcon;
	public String description;
	public float score;
	public long size;
	public long downloadVl;
	public String downloadUrl;
	public List<String> screenshots;
	public String[] recommends;
	public List<AppInfo> recommendList;

	// 下载状态：123 下载中、124 可更新、126 未下载、127 下载完成、128 可重新下载、130 已安装、133 等待下载
	public int state = 126;
	public long downSize;
	public String filePath;
	public int pushId;
	public long taskId;

	@Override
	public boolean equals(Object o) {
		// An entry whose appId is null is equal to no object; other fields, such as state, never
		// affect equality.
		return o instanceof AppInfo && appId != null && appId.equals(((AppInfo) o).appId);
	}

	@Override
	public int hashCode() {
		// 0 for a null appId, which matches equals, so hash-based sets also group entries by
		// appId.
		return appId == null ? 0 : appId.hashCode();
	}

	@Override
	public String toString() {
		return "AppInfo{" + appId + "," + title + ",state=" + state + "}";
	}
}

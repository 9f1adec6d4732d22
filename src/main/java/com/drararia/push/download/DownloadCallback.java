/*
 * Declares one callback that receives an AppInfo whose information has changed.
 */
package com.drararia.push.download;

import com.drararia.push.bean.AppInfo;

public interface DownloadCallback {
	public void onInfoChanged(AppInfo appInfo);
}

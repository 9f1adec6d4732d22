/*
 * Keeps installed-app lists and app download records in one process-wide instance. Construction
 * scans installed packages into user and system lists, then loads stored records in four states
 * whose files still exist into the cached list. An app-detail request is posted as an EventBus
 * event; its subscribed handler calls HttpClient, parses the reply with fastjson and posts a
 * success or error event whose handler finally calls the ResultCallback. updateAppStates merges
 * known download state into freshly fetched records and marks those matching an installed package
 * by version. The pending, cached and by-id collections are mutable state handed straight to
 * callers.
 */
package com.drararia.push.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.drararia.analytics.db.AppInfoDb;
import com.drararia.analytics.http.HttpClient;
import com.drararia.push.bean.AppInfo;
import com.drararia.push.download.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that keeps the Context from the first getInstance call. It registers with EventBus so
 * the tagged methods below can be invoked.
 */
public class InstalledAppManager {
    /**
     * Created once by getInstance; the Context passed to any later call is ignored.
     */
    private static InstalledAppManager instance;
    /**
     * Filled by scanInstalledApps, which splits packages on FLAG_SYSTEM; both lists are public and
     * mutable.
     */
    public ArrayList<AppInfo> userApps = new ArrayList<>();
    public List<AppInfo> systemApps = new ArrayList<>();

    /**
     * addListener keeps each callback at most once; notifyInfoChanged calls them in insertion
     * order.
     */
    private List<DownloadCallback> listeners = new ArrayList<>();

    private Context context;
    /**
     * Keyed by appId, so caching a record with an existing id replaces the earlier one.
     */
    private HashMap<String, AppInfo> appsById = new HashMap<>();
    private List<AppInfo> pendingApps = new ArrayList<>();//待下载
    private List<AppInfo> cachedApps = new ArrayList<>();//已下载

    /**
     * Registering first lets the Subscribe-tagged handlers below receive events; the lists are
     * then filled before getInstance returns.
     */
    private InstalledAppManager(Context context) {
        this.context = context;
        com.drararia.browser.event.EventBus.getInstance()
                .register(this);
        loadCachedApps();
    }

    /**
     * Synchronized so concurrent first calls still build a single instance.
     */
    public static synchronized InstalledAppManager getInstance(Context context) {
        if (instance == null) {
            instance = new InstalledAppManager(context);
        }
        return instance;
    }

    private void loadCachedApps() {
        // Installed packages are scanned before stored records are read, so the user and system
        // lists are ready once construction ends.
        scanInstalledApps();
        // The four placeholders pair with the four state strings below; a change to one needs the
        // same change to the other.
        String selection = "state IN (?,?,?,?) ";
        String[] selectionArgs = {
                "0",
                "127",
                "123",
                "132"
        };

        List<AppInfo> apps = AppInfoDb.getInstance(context).findAppInfo(selection, selectionArgs, AppInfo.class);

        if (apps != null && apps.size() > 0) {
            for (AppInfo app : apps) {
                // Only records whose filePath names an existing file are cached; the rest are
                // skipped without being removed from the database.
                File file = new File(app.filePath);
                if (file.exists()) {
                    //表示文件已经下载到本地,加入到缓存列表
                    cachedApps.add(app);
                }
            }
        }
    }

    public List<AppInfo> getSystemApps() {
        // Rescans only while the system list is empty, and returns the live list rather than a
        // copy.
        if (systemApps.size() <= 0) {
            scanInstalledApps();
        }
        return systemApps;
    }

    private void scanInstalledApps() {
        PackageManager pm = context.getPackageManager();
        // Flags 0 asks for basic package info only.
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo pi = packageInfos.get(i);
            AppInfo simpleApp = new AppInfo();
            // A package whose label or info cannot be read is skipped; because the add happens
            // last, no half-filled entry is listed.
            try {
                simpleApp.title = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                simpleApp.packageName = pi.packageName;
                simpleApp.versionName = pi.versionName;
                simpleApp.versionCode = pi.versionCode;

                // A clear FLAG_SYSTEM bit means a user app; any package with the bit set goes to
                // systemApps.
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    userApps.add(simpleApp);
                } else {
                    systemApps.add(simpleApp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestAppDetails(String[] appIds, ResultCallback resultCallback) {
        // Null or empty ids fail at once with onError(500, …) when a callback is given, and
        // nothing is posted.
        if (appIds == null || appIds.length <= 0) {
            //参数错误
            if (resultCallback != null) {
                resultCallback.onError(500, "参数错误");;
            }
            return;
        }
        JSONArray appIdArray = new JSONArray();
        for (String appId : appIds) {
            appIdArray.put(appId);
        }

        Map<String, Object> params = new HashMap<>();
        // The ids go out in the given order as a JSON array under the key appId.
        params.put("appId", appIdArray);
        // handleRequestAppInfo reads url, params and callback as args 0, 1 and 2, so this argument
        // order must match it.
        com.drararia.browser.event.EventBus.getInstance().post(
                "requestAppInfo", false,
                "https://api.example:8089/imSdk/restfulApi/appDetail",
                params,
                resultCallback
        );
    }

    //由EventBus按event调用
    @com.drararia.browser.event.Subscribe(event = "requestAppInfo")
    private void handleRequestAppInfo(Object... args) {
        String url = (String) args[0];
        Map<String, Object> params = (Map<String, Object>) args[1];
        ResultCallback callback = (ResultCallback) args[2];
        HttpClient.HttpResponse response = HttpClient.request(url, params);
        // Only status 200 counts as success; any other code, such as 404, reaches the callback as
        // onError(404, "网络错误").
        if (response.statusCode == 200) {
            //成功获取返回的应用信息
            try {
                JSONObject result = new JSONObject(response.result);
                // The app list comes as the string value of appDetailList and is parsed by
                // fastjson into AppInfo objects.
                String appDetailListStr = result.optString("appDetailList");
                List<AppInfo> apps = JSON.parseArray(appDetailListStr, AppInfo.class);
                // Results are re-posted through EventBus rather than calling the callback here.
                com.drararia.browser.event.EventBus.getInstance().post(
                        "sendSuccessResult", true, response.statusCode, apps, callback
                );
            } catch (JSONException | com.alibaba.fastjson.JSONException je) {
                je.printStackTrace();
                com.drararia.browser.event.EventBus.getInstance().post(
                        "sendErrorResult", true, response.statusCode, "解析错误", callback
                );
            }
        } else {
            com.drararia.browser.event.EventBus.getInstance().post(
                    "sendErrorResult", true, response.statusCode, "网络错误", callback
            );
        }
    }

    @com.drararia.browser.event.Subscribe(event = "sendSuccessResult")
    private void handleSendSuccessResult(Object... args) {
        // The status arrives boxed as an Integer, args[1] holds the parsed AppInfo list, and
        // args[2] the caller's callback.
        int statusCode = (Integer) args[0];
        Object response = args[1];
        ResultCallback callback = (ResultCallback) args[2];
        callback.onSuccess(statusCode, response);
    }

    @com.drararia.browser.event.Subscribe(event = "sendErrorResult")
    private void handleSendErrorResult(Object... args) {
        // Arguments arrive in the order posted: code, message, callback.
        int errorCode = (Integer) args[0];
        String err = (String) args[1];
        ResultCallback callback = (ResultCallback) args[2];
        callback.onError(errorCode, err);
    }

    /**
     * Changes the passed AppInfo objects in place instead of returning new ones.
     */
    public void updateAppStates(List<AppInfo> appInfos, int pushId) {
        List<AppInfo> appsCopy = new ArrayList<>();
        appsCopy.addAll(appInfos);
        for (AppInfo appInfo : appsCopy) {
            // A record equal to a cached or pending entry takes that entry's state and filePath;
            // the lookup by appId tries the cached list first.
            if (cachedApps.contains(appInfo) || pendingApps.contains(appInfo)) {
                AppInfo tmp = findAppById(appInfo.appId);
                if (tmp != null) {
                    appInfo.state = tmp.state;
                    appInfo.filePath = tmp.filePath;
                }
            }
        }
        //检查是否为更新操作
        for (AppInfo installed : userApps) {
            for (AppInfo app : appInfos) {
                // pushId is written inside the loop over userApps, so it stays unchanged when
                // userApps is empty.
                app.pushId = pushId;
                if (installed.packageName.equals(app.packageName)) {
                    // Installed version 5 offered as 6 gives state 124; an offered version equal
                    // to or below the installed one gives 130. Either value overwrites a state
                    // copied in the first pass.
                    if (installed.versionCode < app.versionCode) {
                        //该包为更新包
                        app.state = 124;
                    } else {
                        app.state = 130;
                    }
                }
            }
        }
    }

    /**
     * The cached list is searched before the pending list and the first match wins; appId must not
     * be null, since equals is called on it.
     */
    private AppInfo findAppById(String appId) {
        for (AppInfo ai : cachedApps) {
            if (appId.equals(ai.appId)) {
                return ai;
            }
        }

        for (AppInfo ai : pendingApps) {
            if (appId.equals(ai.appId)) {
                return ai;
            }
        }
        return null;
    }

    /**
     * Same search order as findAppById, matching on packageName, which must not be null.
     */
    public AppInfo findAppByPackage(String packageName) {
        for (AppInfo ai : cachedApps) {
            if (packageName.equals(ai.packageName)) {
                return ai;
            }
        }

        for (AppInfo ai : pendingApps) {
            if (packageName.equals(ai.packageName)) {
                return ai;
            }
        }
        return null;
    }

    public void notifyInfoChanged(AppInfo appInfo) {
        // Iterates the live list, so a callback must not add or remove listeners while being
        // notified.
        if (listeners.size() > 0) {
            for (DownloadCallback downloadCallback : listeners) {
                downloadCallback.onInfoChanged(appInfo);
            }
        }
    }

    public void addListener(DownloadCallback downloadCallback) {
        if (!listeners.contains(downloadCallback)) {
            listeners.add(downloadCallback);
        }
    }

    public void removeListener(DownloadCallback downloadCallback) {
        if (listeners.contains(downloadCallback)) {
            listeners.remove(downloadCallback);
        }
    }

    public List<DownloadCallback> getListeners() {
        return listeners;
    }

    public void removeApp(AppInfo appInfo) {
        // Removes every pending entry equal to appInfo, not just the first; cachedApps is left
        // untouched.
        Iterator<AppInfo> iterator = getPendingApps().iterator();
        while (iterator.hasNext()) {
            AppInfo ai = iterator.next();
            if (ai.equals(appInfo)) {
                iterator.remove();
            }
        }
    }

    public boolean addPendingApp(AppInfo appInfo) {
        //检查该应用是否已经存在于待下载列表
        boolean added = false;
        // Returns true only if no equal entry was already pending.
        if (!getPendingApps().contains(appInfo) && !getPendingApps().contains(appInfo)) {
            getPendingApps().add(appInfo);
            added = true;
        }
        return added;
    }

    /**
     * Searches the list the caller passes, not the internal lists, and returns the first record
     * with that taskId.
     */
    public AppInfo findAppByTaskId(List<AppInfo> appInfos, long taskId) {
        for (AppInfo app : appInfos) {
            if (app.taskId == taskId) {
                return app;
            }
        }
        return null;
    }

    public List<AppInfo> getPendingApps() {
        return pendingApps;
    }

    public List<AppInfo> getCachedApps() {
        return cachedApps;
    }

    public void addCachedApp(AppInfo appInfo) {
        // No duplicate check, unlike addPendingApp.
        cachedApps.add(appInfo);
    }

    public void cacheAppById(AppInfo appInfo) {
        appsById.put(appInfo.appId, appInfo);
    }

    public void cacheApps(List<AppInfo> appInfos) {
        for (AppInfo appInfo : appInfos) {
            cacheAppById(appInfo);
        }
    }

    public AppInfo getAppById(String appId) {
        // A linear scan over the entries, comparing keys with equals; it returns null when no key
        // matches.
        for (Map.Entry<String, AppInfo> entry : appsById.entrySet()) {
            if (entry.getKey().equals(appId)) {
                return entry.getValue();
            }
        }
        return null;
    }

}

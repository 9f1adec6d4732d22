/*
 * Stand-in for the browser app's own backend (com.drararia.browser): the dynamic config
 * (getDynamicInfo), the version check (checkAppVersion), the trial check (appIsOverLate) and the
 * splash ad (newWebAd). Apps, their config, latest version and the ad come from browser.json;
 * the images and the update APK are files under files/.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

public final class BrowserApi {

    private BrowserApi() {
    }

    public static void register() {
        Backend.register("/restfulApi/getDynamicInfo", request -> {
            JSONObject app = app(request.params.get("appoid"));
            if (app == null || !"android".equals(request.params.get("platform"))) {
                return error(404, "unknown app");
            }
            return Backend.Reply.json(app.getJSONObject("config"));
        });
        Backend.register("/restfulApi/checkAppVersion", request -> {
            JSONObject app = app(request.params.get("appoid"));
            if (app == null || !app.getString("packageName").equals(request.params.get("packagename"))) {
                return error(404, "unknown app");
            }
            int posted;
            try {
                posted = Integer.parseInt(request.params.get("versioncode"));
            } catch (NumberFormatException e) {
                return error(400, "bad versioncode");
            }
            JSONObject answer = new JSONObject();
            boolean newer = app.getIntValue("latestVersionCode") > posted;
            answer.put("updateinfo", newer ? "Y" : "N");
            if (newer) {
                answer.put("updateurl", "https://www.webshell.example/files/" + app.getString("apk"));
                answer.put("updateMsg", app.getString("updateMsg"));
            }
            return Backend.Reply.json(answer);
        });
        // The trial check is a licence check: every app's trial is over.
        Backend.register("/restfulApi/appIsOverLate", request -> {
            JSONObject app = app(request.params.get("appoid"));
            if (app == null) {
                return error(404, "unknown app");
            }
            JSONObject answer = new JSONObject();
            answer.put("isOverTime", 1);
            answer.put("trialEnds", app.getString("trialEnds"));
            return Backend.Reply.json(answer);
        });
        Backend.register("/sdk/adRestfulApi/newWebAd", request ->
                Backend.Reply.json(Backend.data("browser.json").getJSONObject("webAd")));
    }

    private static JSONObject app(String appoid) throws java.io.IOException {
        return appoid == null ? null : Backend.data("browser.json").getJSONObject("apps").getJSONObject(appoid);
    }

    private static Backend.Reply error(int status, String message) {
        return new Backend.Reply(status, "text/plain;charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }
}

/*
 * Stand-in for the push and app-market server (com.drararia.push): app details by id, with each
 * app's size read from the APK file its downloadUrl names under files/.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PushApi {

    private PushApi() {
    }

    public static void register() {
        // The ids come as a form field appId holding a JSON array (or one id, or ids split by commas).
        Backend.register("/imSdk/restfulApi/appDetail", request -> {
            String ids = request.params.get("appId");
            if (ids == null) {
                return new Backend.Reply(400, "text/plain", "appId missing".getBytes());
            }
            Map<String, JSONObject> apps = new LinkedHashMap<>();
            for (Object o : Backend.data("push.json").getJSONArray("apps")) {
                JSONObject app = (JSONObject) o;
                apps.put(app.getString("appId"), app);
            }
            JSONArray list = new JSONArray();
            Iterable<?> wanted = ids.trim().startsWith("[") ? JSON.parseArray(ids) : java.util.Arrays.asList(ids.split(","));
            for (Object id : wanted) {
                JSONObject app = apps.get(String.valueOf(id).trim());
                if (app != null) {
                    String url = app.getString("downloadUrl");
                    app.put("size", new File(Backend.dir(), "files/" + url.substring(url.lastIndexOf('/') + 1)).length());
                    list.add(app);
                }
            }
            JSONObject answer = new JSONObject();
            answer.put("appDetailList", list);
            return Backend.Reply.json(answer);
        });
    }
}

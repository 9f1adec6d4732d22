/*
 * Stand-in for the stats server (http://i.stats-server.example:8089/imSdk/restfulApi/) that the
 * analytics part (com.drararia.analytics) reports to: registers devices, takes their push tokens
 * and their batches of opens, activity times, custom events and errors. Known apps and the
 * fields each record needs come from stats.json.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StatsApi {

    private static final String BASE = "/imSdk/restfulApi/";

    /** Registered devices by uuid: the registration's params, their token and record counts. */
    static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();

    private StatsApi() {
    }

    public static void register() {
        Backend.register(BASE + "deviceReport", request -> {
            JSONObject data = Backend.data("stats.json");
            Map<String, String> p = request.params;
            for (Object field : data.getJSONArray("device")) {
                if (isEmpty(p.get(field))) {
                    return error(400, "missing " + field);
                }
            }
            JSONObject app = data.getJSONObject("apps").getJSONObject(p.get("appKey"));
            if (app == null || !app.getString("packageName").equals(p.get("packageName"))
                    || !app.getJSONArray("channels").contains(p.get("channelId"))) {
                return error(403, "unknown app");
            }
            // The same device of the same app always gets the same uuid.
            String uuid = UUID.nameUUIDFromBytes(String.join("|", p.get("appKey"), p.get("packageName"),
                    p.get("imei"), p.get("mac"), p.get("serial"), p.get("model"), p.get("fingerprint"))
                    .getBytes(StandardCharsets.UTF_8)).toString();
            DEVICES.computeIfAbsent(uuid, k -> new JSONObject(new java.util.LinkedHashMap<>(p)));
            JSONObject answer = new JSONObject();
            answer.put("uuid", uuid);
            return Backend.Reply.json(answer);
        });
        Backend.register(BASE + "deviceTokenReport", request -> {
            JSONObject device = DEVICES.get(String.valueOf(request.params.get("uuid")));
            String token = request.params.get("deviceToken");
            if (device == null) {
                return error(404, "unknown uuid");
            }
            if (isEmpty(token)) {
                return error(400, "missing deviceToken");
            }
            device.put("deviceToken", token);
            JSONObject answer = new JSONObject();
            answer.put("uuid", request.params.get("uuid"));
            answer.put("deviceToken", token);
            return Backend.Reply.json(answer);
        });
        JSONObject batches;
        try {
            batches = Backend.data("stats.json").getJSONObject("batches");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (String endpoint : batches.keySet()) {
            JSONObject batch = batches.getJSONObject(endpoint);
            Backend.register(BASE + endpoint, request -> batch(request, batch.getString("param"),
                    batch.getJSONArray("required")));
        }
    }

    /** Takes a batch of records under param: all of them, or none when one lacks a field. */
    private static Backend.Reply batch(Backend.Request request, String param, JSONArray required) {
        JSONObject device = DEVICES.get(String.valueOf(request.params.get("uuid")));
        if (device == null) {
            return error(404, "unknown uuid");
        }
        JSONArray records;
        try {
            records = JSON.parseArray(request.params.get(param));
        } catch (RuntimeException e) {
            return error(400, param + " is not a JSON array");
        }
        if (records == null || records.isEmpty()) {
            return error(400, "missing " + param);
        }
        for (int i = 0; i < records.size(); i++) {
            for (Object field : required) {
                if (isEmpty(records.getJSONObject(i).getString((String) field))) {
                    return error(400, param + "[" + i + "] missing " + field);
                }
            }
        }
        int total;
        synchronized (device) {
            total = device.getIntValue(param) + records.size();
            device.put(param, total);
        }
        JSONObject answer = new JSONObject();
        answer.put("saved", records.size());
        answer.put("total", total);
        return Backend.Reply.json(answer);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static Backend.Reply error(int status, String message) {
        JSONObject answer = new JSONObject();
        answer.put("error", message);
        return new Backend.Reply(status, "application/json;charset=utf-8",
                JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }
}

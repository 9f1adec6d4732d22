/*
 * Runs on the manager's executor to send a push device token to the server along with the device
 * uuid. Once the server answers 200, it stores the token in preferences so the same token is not
 * sent again.
 */
package com.drararia.analytics.report;

import android.text.TextUtils;

import com.drararia.analytics.http.HttpClient;
import com.drararia.analytics.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

class DeviceTokenReporter implements Runnable {

    final ReportManager manager;
    final String token;

    DeviceTokenReporter(ReportManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        String local = PreferenceStore.get(manager.context, "device_tonken");
        // An unchanged token ends the task before any network call, including getUuid, which may
        // itself register the device.
        if (local.equals(token)) return;
        if (TextUtils.isEmpty(token)) return;

        Map<String, Object> params = new HashMap<>();
    	params.put("uuid",manager.getUuid());
    	params.put("deviceToken",token);

        // The token is only sent while none has been stored yet
        if (TextUtils.isEmpty(local)
                && HttpClient.post("https://i.stats-server.example:8089/imSdk/restfulApi/deviceTokenReport", params).statusCode == 200) {
        	PreferenceStore.put(manager.context, "device_tonken", token);
        }
    }
}

/*
 * Stand-in for the analytics log server that device.identity's LogSender posts to
 * (http://alog.log-server.example/app_logs): it opens the envelope, decrypts it when the codex
 * says so, decodes the report and the device ids in its header, and answers with the settings
 * logs.json gives for the app key (status 1), or status 3 for an unknown app key.
 */
package backend;


import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import device.identity.CompactProtocol;
import device.identity.DeviceInfoManager;
import device.identity.IdSnapshot;
import device.identity.LogResponse;
import device.identity.ReportInfo;
import device.identity.SnapshotReader;
import device.identity.SnapshotWriter;

public final class LogApi {
    /** The last report taken and the device ids in its header, for tests. */
    public static volatile ReportInfo lastReport;
    public static volatile IdSnapshot lastIds;

    private LogApi() {
    }

    public static void register() {
        Backend.register("/app_logs", request -> {
            String[] appkey = new String[1];
            int[] codex = new int[1];
            byte[][] entity = new byte[1][];
            new CompactProtocol.Parser().parse(request.body).readStruct(new CompactProtocol.Struct() {
                @Override
                public void write(CompactProtocol out) {
                }

                @Override
                public void read(CompactProtocol in, int id) throws IOException {
                    switch (id) {
                        case 1: appkey[0] = in.readString(); break;
                        case 2: codex[0] = in.readI32(); break;
                        case 3: entity[0] = in.readBinary(); break;
                        default: in.skip();
                    }
                }
            });
            byte[] message = codex[0] == 1 ? decrypt(appkey[0], entity[0]) : entity[0];
            ReportInfo report = new ReportInfo();
            new SnapshotReader().read(report, message);
            IdSnapshot ids = new IdSnapshot();
            if (report.header.data != null) {
                new SnapshotReader().read(ids, java.util.Base64.getMimeDecoder().decode(report.header.data));
            }
            lastReport = report;
            lastIds = ids;

            LogResponse response = new LogResponse();
            JSONObject app = Backend.data("logs.json").getJSONObject("apps").getJSONObject(appkey[0]);
            if (app == null) {
                response.status = 3;
                response.message = "unknown app key " + appkey[0];
            } else {
                response.status = 1;
                response.message = "took " + (report.body.timeRecords == null ? 0 : report.body.timeRecords.size())
                        + " sessions from " + ids.getValues().size() + " ids";
                response.settings = new DeviceInfoManager.Payload();
                response.settings.policy = app.getInteger("policy");
                response.settings.latentWindow = app.getInteger("latentWindow");
                response.settings.maxAge = app.getLong("maxAge");
            }
            return new Backend.Reply(200, "application/octet-stream", new SnapshotWriter().write(response));
        });
    }

    private static byte[] decrypt(String appkey, byte[] data) throws IOException {
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest(appkey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }
}

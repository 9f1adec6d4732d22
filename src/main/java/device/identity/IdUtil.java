/*
 * Reports are wrapped in an envelope with three fields: field 1 the app key, field 2 the codex,
 * field 3 the bytes, then the STOP byte. A receiver reads the codex to know how to treat field 3.
 * The encrypted form falls back to the plain one, so a report is still enveloped when encryption
 * throws.
 */
package device.identity;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The device id the log sending uses, and the envelope a report travels in: the app key (whose
 * report it is), the codex (0: the message as it is, 1: encrypted) and the message.
 */
public class IdUtil {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The message in its envelope as it is (codex 0). */
    public static ByteArrayOutputStream plainEnvelope(Context context, String appkey, byte[] message) {
        return envelope(appkey, 0, message);
    }

    /**
     * The message in its envelope encrypted with AES under the MD5 of the app key (codex 1); where
     * that fails, as it is.
     */
    public static ByteArrayOutputStream encryptedEnvelope(Context context, String appkey, byte[] message) {
        try {
            // MD5 yields 16 bytes, which makes an AES-128 key.
            byte[] key = MessageDigest.getInstance("MD5").digest(appkey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return envelope(appkey, 1, cipher.doFinal(message));
        } catch (Exception e) {
            Logger.error(e);
            // Any exception, including a null app key, ends here. Field 3 then holds the message
            // as it is, under codex 0.
            return envelope(appkey, 0, message);
        }
    }

    /**
     * Fields are written straight into the stream rather than through writeBody, so the
     * terminating STOP byte is added by hand.
     */
    private static ByteArrayOutputStream envelope(String appkey, int codex, byte[] entity) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            CompactProtocol protocol = new CompactProtocol(out);
            protocol.writeString(1, appkey);
            protocol.writeI32(2, codex);
            protocol.writeBinary(3, entity);
            out.write(CompactProtocol.STOP);
        } catch (java.io.IOException e) {
            // a ByteArrayOutputStream doesn't fail
        }
        return out;
    }
}

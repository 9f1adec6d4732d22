package device.identity;

/**
 * Registered through LogSender.setSettings, which adds it to DeviceInfoManager's listeners.
 */
public interface PayloadListener {
    void onPayload(DeviceInfoManager.Payload payload);
}

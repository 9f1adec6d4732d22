/*
 * Encodes and decodes the log server's answer. Field 1 is the status, 2 the message and 3 the
 * settings struct, and unknown field ids are skipped.
 */
package device.identity;

import java.io.IOException;

/**
 * The log server's answer: status 1 when it took the report, a message, and the settings the
 * device is to use from now on.
 */
public class LogResponse implements CompactProtocol.Struct {
    public int status;
    public String message;
    public DeviceInfoManager.Payload settings;

    public String getMessage() {
        return message;
    }

    public DeviceInfoManager.Payload getSettings() {
        return settings;
    }

    @Override
    public void write(CompactProtocol out) throws IOException {
        out.writeI32(1, status);
        out.writeString(2, message);
        out.writeStruct(3, settings);
    }

    @Override
    public void read(CompactProtocol in, int id) throws IOException {
        switch (id) {
            case 1: status = in.readI32(); break;
            case 2: message = in.readString(); break;
            // A new Payload is handed in and filled, so earlier settings are never overwritten in
            // place.
            case 3: settings = in.readStruct(new DeviceInfoManager.Payload()); break;
            default: in.skip();
        }
    }
}

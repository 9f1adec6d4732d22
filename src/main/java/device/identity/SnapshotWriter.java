/*
 * Encodes one struct into a new in-memory buffer, the form SnapshotReader reads back.
 */
package device.identity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Encodes a struct (an id snapshot, a report, settings) with the {@link CompactProtocol}.
 */
public class SnapshotWriter {

    public byte[] write(CompactProtocol.Struct value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeBody encodes the struct's fields as the whole output.
        new CompactProtocol(out).writeBody(value);
        return out.toByteArray();
    }
}

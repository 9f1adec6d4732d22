/*
 * Parses the bytes first and then decodes one struct into the object given.
 */
package device.identity;

import java.io.IOException;

/**
 * Decodes bytes made by {@link SnapshotWriter} into a struct.
 */
public class SnapshotReader {
    private final CompactProtocol.Parser parser;

    public SnapshotReader() {
        this(new CompactProtocol.Parser());
    }

    /**
     * A parser can be passed in; the no-argument constructor uses a new default one.
     */
    public SnapshotReader(CompactProtocol.Parser parser) {
        this.parser = parser;
    }

    public void read(CompactProtocol.Struct value, byte[] data) throws IOException {
        // The given struct is filled in place, and nothing is returned.
        parser.parse(data).readStruct(value);
    }
}

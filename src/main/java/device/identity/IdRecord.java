/*
 * Write and read share the field ids 1 to 3. read fills one field per call by its id, and unknown
 * ids are skipped, so data carrying more fields still decodes.
 */
package device.identity;

import java.io.IOException;

/**
 * A change of an id not yet reported: the id's name and the value it had since {@code ts}.
 */
public class IdRecord implements CompactProtocol.Struct {
    public String name;
    public String value;
    public long ts;

    /**
     * The empty constructor lets IdSnapshot build records as it reads a list.
     */
    public IdRecord() {
    }

    public IdRecord(String name, String value, long ts) {
        this.name = name;
        this.value = value;
        this.ts = ts;
    }

    @Override
    public void write(CompactProtocol out) throws IOException {
        out.writeString(1, name);
        out.writeString(2, value);
        out.writeI64(3, ts);
    }

    @Override
    public void read(CompactProtocol in, int id) throws IOException {
        switch (id) {
            case 1: name = in.readString(); break;
            case 2: value = in.readString(); break;
            case 3: ts = in.readI64(); break;
            default: in.skip();
        }
    }
}

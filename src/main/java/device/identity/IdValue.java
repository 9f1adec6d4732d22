/*
 * One id's value as the cache and the report header carry it. Field 1 is the value, 2 the read
 * time in ms, 3 the change count, and unknown field ids are skipped on read.
 */
package device.identity;

import java.io.IOException;

/**
 * One id's current value: the value, when it was read, and how many times the id has changed.
 */
public class IdValue implements CompactProtocol.Struct {
    public String value;
    public long ts;
    /**
     * 0 for the first value read; IdProvider adds one per change and marks the provider not ready
     * from 10 on.
     */
    public int ver;

    /**
     * Used as the factory when IdSnapshot decodes its map.
     */
    public IdValue() {
    }

    public IdValue(String value, long ts, int ver) {
        this.value = value;
        this.ts = ts;
        this.ver = ver;
    }

    @Override
    public void write(CompactProtocol out) throws IOException {
        out.writeString(1, value);
        out.writeI64(2, ts);
        out.writeI32(3, ver);
    }

    @Override
    public void read(CompactProtocol in, int id) throws IOException {
        switch (id) {
            case 1: value = in.readString(); break;
            case 2: ts = in.readI64(); break;
            case 3: ver = in.readI32(); break;
            default: in.skip();
        }
    }
}

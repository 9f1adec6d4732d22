/*
 * One struct serves both the cache file and the report header. The map is keyed by
 * IdProvider.getId, and each IdProvider.applySnapshot picks its own entry and records out of it.
 * Field 1 is the map and field 2 is the records list, in both directions.
 */
package device.identity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device ids at one moment: each id's value by name, and the changes not yet reported.
 * It is what the cache file holds and what a log report's header carries.
 */
public class IdSnapshot implements CompactProtocol.Struct {
    /**
     * Both fields start empty rather than null, so a fresh snapshot can be filled and written at
     * once.
     */
    private Map<String, IdValue> values = new HashMap<String, IdValue>();
    private List<IdRecord> records = new ArrayList<IdRecord>();

    public Map<String, IdValue> getValues() {
        return values;
    }

    public void setValues(Map<String, IdValue> values) {
        this.values = values;
    }

    public List<IdRecord> getRecords() {
        return records;
    }

    public void setRecords(List<IdRecord> records) {
        this.records = records;
    }

    /**
     * The snapshot is dirty while it holds changes not yet reported; marking it clean drops them.
     */
    public void setDirty(boolean dirty) {
        // setDirty(true) changes nothing; only clearing drops the pending records, after a report
        // has carried them.
        if (!dirty) {
            records = new ArrayList<IdRecord>();
        }
    }

    @Override
    public void write(CompactProtocol out) throws IOException {
        out.writeMap(1, values);
        out.writeList(2, records);
    }

    @Override
    public void read(CompactProtocol in, int id) throws IOException {
        switch (id) {
            // The constructor references are factories, so each map value or list element decoded
            // gets a new object.
            case 1: values = in.readMap(IdValue::new); break;
            case 2: records = in.readList(IdRecord::new); break;
            default: in.skip();
        }
    }
}

/*
 * Subclasses supply only fetchId. hasValue polls it and moves the value it replaces into the
 * pending records. applySnapshot restores that same state from the cache, so both paths must agree
 * on what a value, a record and ready mean.
 */
package device.identity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind of device id, known by its name ({@link #getId()}). It keeps the id's current value
 * and the changes not yet reported. An id that keeps changing is no stable device id: past
 * {@link #MAX_CHANGES} changes the provider is no longer ready and its id is dropped.
 */
public abstract class IdProvider {
    /**
     * Compared against IdValue.ver, which counts changes, so the tenth change is the first that
     * makes the provider not ready.
     */
    static final int MAX_CHANGES = 10;

    private final String name;
    private IdValue value;
    private List<IdRecord> records;
    private boolean ready = true;

    public IdProvider(String name) {
        this.name = name;
    }

    /** The id's name, the key of its value in the snapshot. */
    public String getId() {
        return name;
    }

    /** Reads the id from the device; null when it can't be had. */
    public abstract String fetchId();

    public boolean isReady() {
        return ready;
    }

    /**
     * Reads the id again. True when it is new or has changed; a change keeps the old value as a
     * record and counts towards {@link #MAX_CHANGES}.
     */
    public boolean hasValue() {
        String id = fetchId();
        // An empty read or an unchanged value is no change, so neither a record nor the counter
        // moves.
        if (TextUtils.isEmpty(id) || (value != null && id.equals(value.value))) {
            return false;
        }
        int changes = 0;
        if (value != null) {
            if (records == null) {
                records = new ArrayList<IdRecord>();
            }
            records.add(new IdRecord(name, value.value, value.ts));
            // The first value ever read gets ver 0 and leaves no record. Each later change adds
            // one, e.g. the values a, b, c give ver 0, 1, 2 and the records a and b.
            changes = value.ver + 1;
        }
        value = new IdValue(id, System.currentTimeMillis(), changes);
        // hasValue still returns true past the limit; only ready turns false, once ver reaches 10.
        ready = changes < MAX_CHANGES;
        return true;
    }

    public IdValue getValue() {
        return value;
    }

    public List<IdRecord> getRecords() {
        return records;
    }

    public void setRecords(List<IdRecord> records) {
        this.records = records;
    }

    /** Takes this id's value and records from a snapshot read back from the cache. */
    public void applySnapshot(IdSnapshot snapshot) {
        // The pending records are replaced, not merged, by the snapshot's records for this name
        // only.
        value = snapshot.getValues() == null ? null : snapshot.getValues().get(name);
        records = new ArrayList<IdRecord>();
        if (snapshot.getRecords() != null) {
            for (IdRecord record : snapshot.getRecords()) {
                if (name.equals(record.name)) {
                    records.add(record);
                }
            }
        }
        // A provider with no cached value counts as ready, like a new one.
        ready = value == null || value.ver < MAX_CHANGES;
    }
}

/*
 * Keeps one process-wide set of device id providers, drops any whose id name is in a persisted
 * invalid-id list, and merges the values and records of ready providers into an IdSnapshot cached
 * in a file under the app's files directory. getInstance builds the manager, registers the
 * providers, then calls reload, which applies the cached snapshot to each provider, removes those
 * left not ready and rebuilds the snapshot from the rest. updateIfDue rebuilds and saves the
 * snapshot at most once per check interval. Swapping and serializing the snapshot both take the
 * manager's monitor.
 */
package device.identity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An id manager which determine which {@link IdProvider} should be used at last. After it was started, it will
 * reload all id cache first, and then perform the checking. If the id is still valid after checking, it will be
 * reserved and join the managing {@link IdSnapshot}, otherwise, it will be deleted from the caching file and
 * managing {@link IdSnapshot}.
 */
public class IdCacheManager {
    /**
     * The cache file name
     */
    private final String cacheFileName = "umeng_it.cache";
    /**
     * Starts at zero, so the first updateIfDue call runs the check unless the interval was set
     * larger than the current epoch time.
     */
    private long lastRefreshTime;
    /**
     * Assigned by getInstance under the class lock.
     */
    public static IdCacheManager instance = null;

    /**
     * cache File
     */
    private File cacheFile;

    /**
     * id update Interval
     */
    private long checkInterval;

    private IdSnapshot snapshot = null;
    /**
     * A HashSet, so addProvider returns false when an equal provider is already held, and
     * iteration order is unspecified.
     */
    private Set<IdProvider> providers = new HashSet<IdProvider>();

    private InvalidIdStore invalidIds = null;

    /**
     * The invalid-id list is loaded here, before any provider is added, so addProvider can reject
     * names stored by earlier runs.
     */
    IdCacheManager(Context context) {
        cacheFile = new File(context.getFilesDir(), cacheFileName);
        // Milliseconds, compared against differences of System.currentTimeMillis in updateIfDue.
        checkInterval = 86400000L;
        invalidIds = new InvalidIdStore(context);
        invalidIds.load();
    }

    /**
     * The whole first-time setup, including reload, runs under the class lock, so concurrent
     * callers receive a fully loaded instance; later calls ignore their context.
     */
    public static synchronized IdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new IdCacheManager(context);
            instance.addProvider(new ImeiProvider(context));
            instance.addProvider(new MacProvider(context));
            instance.addProvider(new ProcessInfoProvider(context));
            instance.addProvider(new AppSetProvider(context));
            instance.addProvider(new AndroidIdProvider(context));
            instance.addProvider(new MacIdentifier(context));
            instance.addProvider(new SerialIdentifier());
            instance.addProvider(new DeviceIdProvider(context));
            // Runs after every provider is registered so each one sees the cached snapshot.
            instance.reload();
        }
        return instance;
    }

    public boolean addProvider(IdProvider provider) {
        if (invalidIds.isValid(provider.getId())) {
            return providers.add(provider);
        }
        return false;
    }

    public void setCheckInterval(long interval) {
        checkInterval = interval;
    }

    public void updateIfDue() {
        boolean dirty = false;
        long now = System.currentTimeMillis();
        // Example with the default interval and lastRefreshTime 1,000: a call at 86,401,000 runs
        // the check, one at 86,400,999 does nothing.
        if ((now - lastRefreshTime) >= checkInterval) {// update if due
            for (IdProvider provider : providers) {
                if (provider.isReady() && provider.hasValue()) {
                    dirty = true;
                    if (!provider.isReady()) {
                        invalidIds.addInvalidId(provider.getId());
                    }
                }
            }
            // The snapshot and both stores are written only when some provider was ready and had a
            // value.
            if (dirty) {
                buildSnapshot();
                invalidIds.save();
                this.save();
            }
            // Updated even when nothing changed, so the next check waits a full interval.
            lastRefreshTime = now;
        }
    }

    public IdSnapshot getSnapshot() {
        return snapshot;
    }

    /**
     * Values are keyed by provider id; providers not ready, null values and empty record lists add
     * nothing. The map and list are built outside the lock and only the swap is synchronized.
     */
    private void buildSnapshot() {
        IdSnapshot newSnapshot = new IdSnapshot();
        Map<String, IdValue> values = new HashMap<String, IdValue>();
        List<IdRecord> records = new ArrayList<IdRecord>();
        for (IdProvider provider : providers) {
            if (provider.isReady()) {
                if (provider.getValue() != null) {
                    values.put(provider.getId(), provider.getValue());
                }
                if (provider.getRecords() != null && !provider.getRecords().isEmpty()) {
                    records.addAll(provider.getRecords());
                }
            }
        }
        newSnapshot.setRecords(records);
        newSnapshot.setValues(values);
        synchronized (this) {
            snapshot = newSnapshot;
        }
    }

    public String getIdentifier() {
        return null;
    }

    /**
     * 清除已读取的记录并保存
     */
    public void invalidate() {
        boolean dirty = false;
        for (IdProvider provider : providers) {
            if (provider.isReady()) {
                if (provider.getRecords() != null && !provider.getRecords().isEmpty()) {
                    provider.setRecords(null);
                    dirty = true;
                }
            }
        }
        if (dirty) {
            // Saves the existing snapshot as it stands, without rebuilding it from the providers.
            snapshot.setDirty(false);
            this.save();
        }
    }

    /**
     * 从缓存加载数据
     */
    public void reload() {
        IdSnapshot newSnapshot = loadFromFile();
        // A missing or unreadable cache file leaves the providers and the current snapshot
        // unchanged.
        if (newSnapshot == null) return;

        // Removals are gathered first because removing from the HashSet while iterating it would
        // throw ConcurrentModificationException.
        List<IdProvider> invalids = new ArrayList<IdProvider>(providers.size());
        synchronized (this) {
            snapshot = newSnapshot;
            for (IdProvider provider : providers) {
                provider.applySnapshot(snapshot);
                if (!provider.isReady()) {
                    invalids.add(provider);
                }
            }
            for (IdProvider provider : invalids) {
                providers.remove(provider);
            }
        }
        // Replaces the raw loaded snapshot with one built from the providers that remained.
        buildSnapshot();
    }

    public void save() {
        // Nothing is written until some snapshot exists.
        if (snapshot != null) {
            saveToFile(snapshot);
        }
    }

    private IdSnapshot loadFromFile() {
        IdSnapshot data = null;
        if (!cacheFile.exists())
            return data;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile);

            // Any exception while reading or parsing yields null, the same result as a missing
            // file; the stream is closed in either case.
            byte[] dataBytes = FileUtils.readBytes(fis);
            data = new IdSnapshot();
            SnapshotReader reader = new SnapshotReader();
            reader.read(data, dataBytes);
        } catch (Exception e) {
            data = null;
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
        return data;
    }

    private void saveToFile(IdSnapshot data) {
        if (data != null) {
            try {
                byte[] dataBytes = null;
                // Serializing under the monitor keeps it from interleaving with reload or a
                // snapshot swap; the file write itself happens outside the lock, and a failure is
                // only printed.
                synchronized (this) {
                    SnapshotWriter writer = new SnapshotWriter();
                    dataBytes = writer.write(data);
                }
                if (dataBytes != null) {
                    FileUtils.writeBytes(cacheFile, dataBytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the id names of providers to exclude, persisted as one comma-joined string under the
     * "invld_id" preference key.
     */
    static public class InvalidIdStore {
        private Context context;
        private Set<String> invalidIdSet = new HashSet<String>();

        public InvalidIdStore(Context context) {
            this.context = context;
        }

        public boolean isValid(String idName) {
            return !invalidIdSet.contains(idName);
        }

        public void addInvalidId(String idName) {
            invalidIdSet.add(idName);
        }

        public void removeInvalidId(String idName) {
            invalidIdSet.remove(idName);
        }

        public void save() {
            // An empty set writes nothing, leaving any previously stored string as it was.
            if (!invalidIdSet.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (String n : invalidIdSet) {
                    sb.append(n).append(',');
                }
                // Drops the trailing separator, e.g. names imei and mac become "imei,mac", in set
                // iteration order.
                sb.deleteCharAt(sb.length() - 1);

                ConfigPrefs.getDefaultPrefs(context).edit().putString("invld_id", sb.toString()).commit();
            }
        }

        public void load() {
            String namesStr = ConfigPrefs.getDefaultPrefs(context).getString("invld_id", null);
            if (!TextUtils.isEmpty(namesStr)) {
                // Empty pieces are skipped, so "imei,,mac" yields two names.
                String[] names = namesStr.split(",");
                if (names != null && names.length > 0) {
                    for (String n : names) {
                        if (!TextUtils.isEmpty(n)) {
                            invalidIdSet.add(n);
                        }
                    }
                }
            }
        }
    }
}

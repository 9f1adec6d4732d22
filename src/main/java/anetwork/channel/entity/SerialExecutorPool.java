package anetwork.channel.entity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps two single-thread executors, so tasks sharing a key run one at a time, in submission
 * order.
 */
public class SerialExecutorPool {
	static AtomicInteger counter = new AtomicInteger(0);
    private static final ExecutorService[] executors = new ExecutorService[2];

    static {
        for (int i = 0; i < executors.length; ++i) {
            executors[i] = Executors.newSingleThreadExecutor(new NamedThreadFactory());
        }
    }

    /**
     * Submit the task to executor whose index is key %2 and thus, the execution is strict 
     * according to submitting order for certain group of tasks with the same key.
     *  
     * @param key
     * @param runnable
     */
    public static void submitKeyed(int key, Runnable runnable) {            
        // A negative key gives -1 here; abs maps it to 1 (-3 becomes 1).
        key = Math.abs(key % 2);
        executors[key].submit(runnable);
    }

}

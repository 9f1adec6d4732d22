/*
 * Each envelope that store.takeCached() hands back is exchanged in turn. One with no answer goes
 * to store.a. Any answer is parsed by the sender and passed to endAnswered. The loop never stops
 * early, so one failure does not hold back the rest.
 */
package device.identity;

import com.umeng.analytics.h;

/**
 * Sends, on the SDK's worker, the reports cached while the server gave no answer; one still
 * unanswered goes back to the cache.
 */
class SendTask extends com.umeng.analytics.g {

    final LogSender sender;

    SendTask(LogSender sender) {
        this.sender = sender;
    }

    @Override
    public void a() {
        h store = h.a(sender.codec.context);
        for (byte[] envelope : store.takeCached()) {
            byte[] response = sender.codec.exchange(envelope);
            if (response == null) {
                // A null answer covers a block, a bad status and a network error alike; LogCodec
                // gives null for all of them.
                store.a(envelope);
            } else {
                sender.endAnswered(sender.handleResponse(response));
            }
        }
    }
}

package app.channel.request;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * The process-wide channel request: a FutureTask over one ChannelRequestCallable, whose result it
 * hands on to the callbacks added to it.
 */
public class ChannelRequestTask extends FutureTask<Integer> implements ChannelResultListener {

    public static ChannelRequestTask instance;

    public ChannelRequestCallable callable;

    public List<ChannelResultListener> callbacks = new ArrayList<>();

    /**
     * The callable's result once it has notified; null before.
     */
    public Integer result;

    public ChannelRequestTask(ChannelRequestCallable callable) {
        super(callable);
        this.callable = callable;
        // Registered in the constructor, so no result is missed even when the callable notifies
        // before any callback is added.
        callable.addListener(this);
    }

    public static synchronized ChannelRequestTask getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelRequestTask(new ChannelRequestCallable(context));
        }
        return instance;
    }

    public static synchronized void reset() {
        // Drops only the shared reference. Callbacks already added to the old task still get its
        // result, and the next getInstance builds a new callable.
        instance = null;
    }

    public int getState() {
        return callable.getState();
    }

    /**
     * Called once with the result: later, or at once when the callable has already notified.
     */
    public void addCallback(ChannelResultListener callback) {
        synchronized (this) {
            // Checked under the same lock onResult takes, so a callback is either queued before
            // the result is set or sees it set, never lost.
            if (result == null) {
                callbacks.add(callback);
                return;
            }
        }
        // Called outside the lock, so a slow callback holds up no other thread.
        callback.onResult(result);
    }

    @Override
    public void onResult(int result) {
        List<ChannelResultListener> pending;
        synchronized (this) {
            this.result = result;
            // Copied and cleared under the lock, so each queued callback runs exactly once.
            pending = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (ChannelResultListener callback : pending) {
            callback.onResult(result);
        }
    }
}

/*
 * Fans each started and finished event out to a list of listeners, in the order they were added.
 * instance keeps one per context, so listeners added anywhere receive the same events.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

import com.ixvonor.platform.compiler.api.process.TaskEvent;
import com.ixvonor.platform.compiler.api.process.TaskListener;
import com.ixvonor.platform.compiler.toolchain.env.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 多任务监听器实现
 * */
public class MultiTaskListener implements TaskListener {

    public static final Context.Key<MultiTaskListener> key = new Context.Key<>();

    private final List<TaskListener> listeners = new ArrayList<>();

    public static MultiTaskListener instance(Context context) {
        MultiTaskListener listener = context.get(key);
        if (listener == null) {
            context.register(key, listener = new MultiTaskListener());
        }
        return listener;
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    @Override
    public void finished(TaskEvent event) {
        // Listeners must not add or remove listeners during dispatch, because the ArrayList
        // iterator would then throw ConcurrentModificationException.
        for (TaskListener listener : listeners) {
            listener.finished(event);
        }
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void started(TaskEvent event) {
        for (TaskListener listener : listeners) {
            listener.started(event);
        }
    }
}

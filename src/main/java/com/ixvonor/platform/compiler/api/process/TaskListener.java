/*
 * Gets one callback when a task event starts and another when it finishes.
 */
package com.ixvonor.platform.compiler.api.process;

public interface TaskListener {
    void started(TaskEvent event);

    void finished(TaskEvent event);
}

/*
 * Maps a finished task step to a new task built from a fixed ChainResult. It also stores such a
 * task in the TaskHolder under the holder's lock, so code that synchronizes on the holder sees it.
 */
package app.task.chain;

import java.util.Objects;

import tasks.BaseTask;
import tasks.ResultMapper;
import tasks.ResultTask;
import tasks.TaskFactory;

public final class ChainedTask implements ResultMapper {
    public final boolean enabled;
    public final ChainResult next;
    public final TaskHolder source;

    public ChainedTask(TaskHolder holder, ChainResult result) {
        this.source = holder;
        this.enabled = true;
        this.next = result;
    }

    @Override
    public final BaseTask map(Object obj) {
        TaskHolder holder = this.source;
        boolean isEnabled = this.enabled;
        ChainResult result = this.next;
        // The cast means obj must be null or a Void; any other value throws ClassCastException.
        Void ignored = (Void) obj;
        Objects.requireNonNull(holder);
        // enabled is always true from the constructor, so the holder is updated on every call.
        if (isEnabled) {
            synchronized (holder) {
                holder.task = (ResultTask) TaskFactory.fromResult(result);
            }
        }
        return TaskFactory.fromResult(result);
    }
}

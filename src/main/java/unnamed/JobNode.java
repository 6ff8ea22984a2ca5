package unnamed;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.JobSupport;

/**
 * A completion handler installed on a job (ChildJobHandler): called with the completion cause,
 * directly or as a one-argument function, and knows the job it is installed on.
 */
public abstract class JobNode implements Function1<Object, Object> {
    /** The job this node is installed on, set when it is installed. */
    public JobSupport job;

    public final JobSupport getJob() {
        return job;
    }

    public abstract void invoke(Throwable cause);
}

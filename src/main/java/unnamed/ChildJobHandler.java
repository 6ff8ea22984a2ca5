/*
 * Ties a child job to its parent job: invoking this handler tells the child that the job from
 * getJob() was cancelled, and childCancelled passes a child's cancellation cause up to that same
 * job.
 */
package unnamed;

import kotlinx.coroutines.ChildJob;
import kotlin.Unit;

public final class ChildJobHandler extends JobNode implements ChildHandle {
    public final ChildJob childJob;

    public ChildJobHandler(ChildJob childJob) {
        this.childJob = childJob;
    }

    @Override
    public boolean childCancelled(Throwable cause) {
        return getJob().childCancelled(cause);
    }

    @Override
    public Object invoke(Object cause) {
        invoke((Throwable) cause);
        return Unit.INSTANCE;
    }

    @Override
    public void invoke(Throwable cause) {
        childJob.parentCancelled(this.getJob());
    }

}

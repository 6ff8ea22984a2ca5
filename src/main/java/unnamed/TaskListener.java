/*
 * Task callback: onComplete receives the finished Task; onCanceled2 takes nothing.
 */
package unnamed;

import com.google.android.gms.tasks.Task;

interface TaskListener<TResult> {
    void onComplete(Task tResultTask);


    void onCanceled2();
}

package unnamed;

import com.google.android.gms.tasks.OnCompleteListener;

/** Play services' OnCompleteListener under the name the location screens use. */
public interface TaskCompleteListener<T> extends OnCompleteListener<T> {
}

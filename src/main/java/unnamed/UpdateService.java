package unnamed;

import com.google.android.gms.tasks.Task;

/** The store's update service, asked for one package. */
interface UpdateService {
    Task<Void> completeUpdate(String packageName);

    Task<UpdateInfo> requestUpdateInfo(String packageName);
}

/*
 * Client that asks Google Play services to install optional modules and returns the outcome as a
 * Task. installModules converts the request into API features and picks one of three paths. An
 * empty feature list completes at once, and a request without a listener runs a single remote
 * call. A request with a listener registers that listener with paired register and unregister
 * calls, and their result is continued through an AtomicReference shared with the register call.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.common.api.internal.RegistrationMethods;
import com.google.android.gms.common.api.internal.TaskApiCall;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class ModuleInstallClientImpl extends GoogleApi implements ModuleInstallClient {
    private static final Api.AbstractClientBuilder CLIENT_FACTORY;
    private static final Api.ClientKey CLIENT_KEY;
    private static final Api API;
    public static final int VERSION = 0;

    static {
        CLIENT_KEY = new Api.ClientKey();
        CLIENT_FACTORY = new ModuleInstallClientBuilder();
        API = new Api("ModuleInstall.API", CLIENT_FACTORY, CLIENT_KEY);
    }

    public ModuleInstallClientImpl(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<ModuleInstallResponse> installModules(final ModuleInstallRequest installModuleRequest) {
        ApiFeatureRequest apiFeatureRequest = ApiFeatureRequest.fromModuleInstallRequest(installModuleRequest);
        InstallStatusListener listener = installModuleRequest.getListener();
        Executor executor = installModuleRequest.getListenerExecutor();
        // With an empty feature list, the task completes with ModuleInstallResponse(0) and no
        // remote call is made.
        if (apiFeatureRequest.getApiFeatures().isEmpty()) {
            return Tasks.forResult(new ModuleInstallResponse(0));
        } else if (listener == null) {
            // Requires ModuleInstallFeatures.FEATURES with auto-resolution of missing features,
            // and uses method key 27304.
            return g(TaskApiCall.builder().setFeatures(ModuleInstallFeatures.FEATURES).setAutoResolveMissingFeatures(true).setMethodKey(27304).run(new InstallModulesCall(this, apiFeatureRequest)).build());
        } else {
            Preconditions.checkNotNull(listener);
            // The same holder is handed to the register call and to the continuation, which gives
            // the two a shared place for the progress emitter.
            final AtomicReference progressEventEmitterHolder = new AtomicReference();

            final ListenerHolder listenerHolder;
            // Without an executor the holder comes from registerListener. With an executor, the
            // holder delivers callbacks on that executor.
            if (executor == null) {
                listenerHolder = registerListener(listener, InstallStatusListener.class.getSimpleName());
            } else {
                listenerHolder = ListenerHolders.createListenerHolder(listener, executor, InstallStatusListener.class.getSimpleName());
            }

            final ListenerCallback resultListenerCallback = new ListenerCallback(listenerHolder);

            final RegisterListenerCall registerInstallModuleResultListenerRemoteCall = new RegisterListenerCall(this, progressEventEmitterHolder, listener, apiFeatureRequest, resultListenerCallback);
            final UnregisterListenerCall unregisterInstallModuleResultListenerRemoteCall = new UnregisterListenerCall(this, resultListenerCallback);

            // The listener path uses method key 27305 and the same feature requirements as the
            // single-call path.
            return doRegisterEventListener(RegistrationMethods.builder().withHolder(listenerHolder).setFeatures(ModuleInstallFeatures.FEATURES).setAutoResolveMissingFeatures(true).register(registerInstallModuleResultListenerRemoteCall).unregister(unregisterInstallModuleResultListenerRemoteCall).setMethodKey(27305).build()).s(new InstallResultContinuation(progressEventEmitterHolder));
        }
    }
}

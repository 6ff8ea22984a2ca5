/*
 * Consumer that receives a transport client and a task callback and starts a module availability
 * check. It pairs the stored service with the callback in an AvailabilityCallback and sends that
 * request, the stored listener and a null final argument through the client's module install
 * proxy.
 */
package unnamed;

public final class CallbackInvoker implements Consumer {

    public final ServiceBinder service;
    public final ResultListener listener;

    public CallbackInvoker(ServiceBinder service, ResultListener listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public final void accept(Object transport, Object callback) {
        BaseTransportClient transportProxy =
                (TransportClient) transport;
        TaskCallback manager =
                (TaskCallback) callback;
        AvailabilityCallback requestProxy =
                new AvailabilityCallback(service, manager);
        ((ModuleInstallProxy) transportProxy.getProxy()).checkModuleAvailability(requestProxy, listener, null);
    }
}

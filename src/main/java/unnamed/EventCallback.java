package unnamed;

/**
 * Receives one payload of type R for each event.
 */
public interface EventCallback<R extends CallbackPayload> {

    void onEvent(R payload);
}

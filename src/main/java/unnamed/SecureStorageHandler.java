/*
 * Abstract BaseConfig that records a state payload under a fixed decoded key. When the payload's
 * flags ask for it, it also copies the store's current value into config, or writes that value
 * back to the ValueStore.
 */
package unnamed;

public abstract class SecureStorageHandler extends BaseConfig {
  public static final String STATE_KEY = StringDecoder.decode("04A313C5266B47E0800C2D6876");
  public final ValueStore storage;
  public SecureStorageHandler(Context2 context, ValueStore storage) {
    super(context);
    this.storage = storage;
  }

  public void processState(Payload2 state) {
    setState(StringDecoder.decode("04A313C5266B47E0800C2D6876"), state);
    // The two flags are checked separately, so one call may both restore and persist.
    if (state.shouldRestore()) {
      setValue(StringDecoder.decrypt(StringDecoder.encrypt("04A313C5266B47E0800C2D6876")), storage.current().getValue());
    }

    if (state.shouldPersist()) {
      storage.update(
          storage.current().getValue(),
          StringDecoder.decrypt(StringDecoder.encrypt("04A313C5266B47E0800C2D6876")));
    }
  }
}

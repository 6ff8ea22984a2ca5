package unnamed;

final class KernelVersionProvider extends d31<String> implements lk0<String> {
    public static final KernelVersionProvider INSTANCE = new KernelVersionProvider();

    KernelVersionProvider() {
        super(0);
    }

    @Override
    public final String c() {
        String str = System.getProperty("os.version");
        // The property can be absent; null becomes "", so this never returns null.
        return str == null ? "" : str;
    }
}

package unnamed;

/** Tap on a biller category: its name and its code. */
public interface ServiceSelectListener {
    void onServiceSelected(String serviceName, String serviceCode);
}

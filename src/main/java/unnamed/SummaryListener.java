package unnamed;

/** Told the outcome of a choice in a list: onSuccess with the chosen entry's JSON, onFailure otherwise. */
public interface SummaryListener {
    void onSuccess(String response, String message);

    void onFailure(String response, String message);
}

package unnamed;

/** A language chosen in the language list, by its locale code. */
public interface OnLanguageSelectedListener {
    void onLanguageSelected(String language);
}

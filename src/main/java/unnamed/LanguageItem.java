package unnamed;

/** A language of the language list: its English name, its own name and its locale code. */
public class LanguageItem {
    public final String name;
    public final String nativeName;
    public final String code;

    public LanguageItem(String name, String nativeName, String code) {
        this.name = name;
        this.nativeName = nativeName;
        this.code = code;
    }
}

package unnamed;

import java.util.List;

/** A list of strings and a text, as read back from a parcel. */
final class StringListRecord {
    final List<String> list;
    final String text;

    StringListRecord(List<String> list, String text) {
        this.list = list;
        this.text = text;
    }
}

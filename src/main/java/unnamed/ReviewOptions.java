/*
 * Declares getters for review settings: a title and hints, three name arrays, a visibility and
 * enabled pair with two strings, and ten integers.
 */
package unnamed;

public interface ReviewOptions {
    String getTitle();

    String getHints();

    /**
     * getExtras returns the name arrays and getLabels returns the visibility set, so go by the
     * return types.
     */
    LabelSet getExtras();

    HintSet getLabels();

    Captions getCaptions();

    interface LabelSet {
        String[] getFirstNames();

        String[] getSecondNames();

        String[] getThirdNames();
    }

    interface HintSet {
        boolean isVisible();
        boolean isEnabled();

        String getPrimary();

        String getSecondary();
    }

    interface Captions {
        int getMarginA();

        int getMarginB();

        int getMarginC();

        int getMarginD();

        int getMarginE();

        int getMarginF();

        int getMarginG();

        int getMarginH();

        int getMarginI();

        int getMarginJ();
    }
}

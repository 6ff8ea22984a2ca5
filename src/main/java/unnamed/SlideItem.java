package unnamed;

/** A page of SSS's welcome slider: its text, headline and image. */
public class SlideItem {
    public final int textRes;
    public final String headline;
    public final int imageRes;

    public SlideItem(int textRes, String headline, int imageRes) {
        this.textRes = textRes;
        this.headline = headline;
        this.imageRes = imageRes;
    }
}

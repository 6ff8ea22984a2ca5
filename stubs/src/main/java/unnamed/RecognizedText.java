package unnamed;

import android.graphics.Rect;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for ML Kit's recognised text (text, blocks, lines, elements with their boxes); the
 * stand-in recognizer (TextRecognizerFactory) finds none.
 */
public class RecognizedText {

    public String getText() {
        return "";
    }

    public List<Block> getBlocks() {
        return Collections.emptyList();
    }

    public static class Block {
        public String getText() {
            return "";
        }

        public List<Line> getLines() {
            return Collections.emptyList();
        }
    }

    public static class Line {
        public String getText() {
            return "";
        }

        public List<Element> getElements() {
            return Collections.emptyList();
        }
    }

    public static class Element {
        public Rect getBoundingBox() {
            return new Rect();
        }
    }
}

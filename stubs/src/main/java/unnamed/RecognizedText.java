/*
 * fromTsv keeps only Tesseract word rows (level 5) with non-blank text, groups them into blocks by
 * block number and into lines by block, paragraph and line number, so paragraphs are folded into
 * their block; each level's text joins its children's with newlines, or with spaces within a line.
 */
package unnamed;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for ML Kit's recognised text: blocks of lines of elements (words) with their boxes,
 * built from Tesseract's TSV output (TextRecognizerFactory).
 */
public class RecognizedText {
    private final List<Block> blocks = new ArrayList<>();

    /** Columns: level page_num block_num par_num line_num word_num left top width height conf text. */
    static RecognizedText fromTsv(String tsv) {
        RecognizedText text = new RecognizedText();
        Map<String, Block> blocks = new LinkedHashMap<>();
        Map<String, Line> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t");
            if (c.length < 12 || !c[0].equals("5") || c[11].trim().isEmpty()) {
                continue;
            }
            Block block = blocks.computeIfAbsent(c[2], k -> new Block());
            Line line = lines.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> {
                Line l = new Line();
                block.lines.add(l);
                return l;
            });
            int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
            line.elements.add(new Element(c[11].trim(), new Rect(left, top, left + Integer.parseInt(c[8]),
                    top + Integer.parseInt(c[9]))));
        }
        text.blocks.addAll(blocks.values());
        return text;
    }

    private static String join(List<?> parts, String separator) {
        StringBuilder out = new StringBuilder();
        for (Object part : parts) {
            out.append(out.length() == 0 ? "" : separator).append(part);
        }
        return out.toString();
    }

    public String getText() {
        return join(blocks, "\n");
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    @Override
    public String toString() {
        return getText();
    }

    public static class Block {
        final List<Line> lines = new ArrayList<>();

        public String getText() {
            return join(lines, "\n");
        }

        public List<Line> getLines() {
            return lines;
        }

        @Override
        public String toString() {
            return getText();
        }
    }

    public static class Line {
        final List<Element> elements = new ArrayList<>();

        public String getText() {
            return join(elements, " ");
        }

        public List<Element> getElements() {
            return elements;
        }

        @Override
        public String toString() {
            return getText();
        }
    }

    public static class Element {
        private final String text;
        private final Rect box;

        Element(String text, Rect box) {
            this.text = text;
            this.box = box;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return box;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}

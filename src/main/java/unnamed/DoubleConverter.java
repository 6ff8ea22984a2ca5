package unnamed;

final class DoubleConverter implements Converter<ResponseBody, Double> {
    static final DoubleConverter INSTANCE = new DoubleConverter();

    @Override public Double convert(ResponseBody value) {
        // Double.valueOf throws NumberFormatException when the text is not a number.
        return Double.valueOf(value.l());
    }
}

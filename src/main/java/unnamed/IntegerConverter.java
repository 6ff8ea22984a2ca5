package unnamed;

final class IntegerConverter implements Converter<ResponseBody, Integer> {
    static final IntegerConverter INSTANCE = new IntegerConverter();

    @Override
    public Integer convert(ResponseBody responseBody) {
        // Boxes the body's int value. Small values may come back as cached Integer instances.
        return Integer.valueOf(responseBody.intValue());
    }
}

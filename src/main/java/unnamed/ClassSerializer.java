package unnamed;

public class ClassSerializer extends JsonSerializerBase<Class<?>> {

    public ClassSerializer() {
        super(Class.class, false);
    }

    @Override
      public void serialize(Class<?> value, com.fasterxml.jackson.core.d gen, com.fasterxml.jackson.databind.l provider) {

        // Writes only the class's binary name, such as "java.util.List".
        gen.M0(value.getName());

    }
}

package unnamed;

import com.google.gson.Gson;

public final class JsonAdapterFactory implements GsonTypeAdapterFactory {
   private final xq constructorConstructor;

   public JsonAdapterFactory(xq constructorConstructor) {
      this.constructorConstructor = constructorConstructor;
   }

   /**
    * Creates an instance of the class named in the annotation and adapts it according to its type.
    * Any other type is rejected with IllegalArgumentException.
    */
   ValueAdapter<?> createAdapter(xq constructorConstructor, Gson jsonMapper, TypeReference<?> type, Mapped annotation) {
      Object instance = constructorConstructor.b(TypeReference.get(annotation.value())).a();
      boolean nullSafe = annotation.nullSafe();

      ValueAdapter typeAdapter;
      if (instance instanceof ValueAdapter) {
         typeAdapter = (ValueAdapter)instance;
      } else if (instance instanceof GsonTypeAdapterFactory) {
         typeAdapter = ((GsonTypeAdapterFactory)instance).create(jsonMapper, type);
      } else {
         boolean isTypeAdapter = instance instanceof TypeResolver;
         if (!isTypeAdapter && !(instance instanceof JsonHandler)) {
            throw new IllegalArgumentException("Invalid attempt to bind an instance of " + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
         }

         TypeResolver typeResolver = isTypeAdapter ? (TypeResolver)instance : null;
         JsonHandler jsonDeserializer = instance instanceof JsonHandler ? (JsonHandler)instance : null;
         // The wrapper gets nullSafe itself, so the flag is cleared to keep it from being wrapped
         // a second time below.
         typeAdapter = new AdapterWrapper(typeResolver, jsonDeserializer, jsonMapper, type, null, nullSafe);
         nullSafe = false;
      }

      // A factory may return null for this type, in which case null is passed on unwrapped.
      if (typeAdapter != null && nullSafe) {
         typeAdapter = typeAdapter.nullSafe();
      }

      return typeAdapter;
   }

   @Override
   public <T> ValueAdapter<T> create(Gson gson, TypeReference<T> type) {
      Mapped annotation = type.getRawType().getAnnotation(Mapped.class);
      // Returning null leaves types without @Mapped to other factories.
      if (annotation == null) {
         return null;
      } else {
         return (ValueAdapter<T>)this.createAdapter(this.constructorConstructor, gson, type, annotation);
      }
   }
}

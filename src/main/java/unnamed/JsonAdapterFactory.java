/*
 * Gson factory that builds adapters for types carrying the Mapped annotation. create looks up the
 * annotation on the raw type and hands it to createAdapter. createAdapter instantiates the
 * annotation's value class through the ConstructorConstructor and turns it into a TypeAdapter,
 * wrapping it for null safety when the annotation asks.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.bind.TreeTypeAdapter;
import com.google.gson.reflect.TypeToken;

public final class JsonAdapterFactory implements GsonTypeAdapterFactory {
   private final ConstructorConstructor constructorConstructor;

   public JsonAdapterFactory(ConstructorConstructor constructorConstructor) {
      this.constructorConstructor = constructorConstructor;
   }

   TypeAdapter<?> createAdapter(ConstructorConstructor constructorConstructor, Gson jsonMapper, TypeToken<?> type, Mapped annotation) {
      // The instance may be a TypeAdapter, a factory, or a serializer and/or deserializer;
      // anything else is rejected below.
      Object instance = constructorConstructor.get(TypeToken.get(annotation.value())).construct();
      boolean nullSafe = annotation.nullSafe();

      TypeAdapter typeAdapter;
      if (instance instanceof TypeAdapter) {
         typeAdapter = (TypeAdapter)instance;
      } else if (instance instanceof GsonTypeAdapterFactory) {
         typeAdapter = ((GsonTypeAdapterFactory)instance).create(jsonMapper, type);
      } else {
         boolean isTypeAdapter = instance instanceof JsonSerializer;
         if (!isTypeAdapter && !(instance instanceof JsonDeserializer)) {
            throw new IllegalArgumentException("Invalid attempt to bind an instance of " + instance.getClass().getName() + " as a @JsonAdapter for " + type.toString() + ". @JsonAdapter value must be a TypeAdapter, TypeAdapterFactory, JsonSerializer or JsonDeserializer.");
         }

         // A class implementing both interfaces fills both slots, while one implementing only one
         // of them leaves the other null.
         JsonSerializer typeResolver = isTypeAdapter ? (JsonSerializer)instance : null;
         JsonDeserializer jsonDeserializer = instance instanceof JsonDeserializer ? (JsonDeserializer)instance : null;
         typeAdapter = new TreeTypeAdapter(typeResolver, jsonDeserializer, jsonMapper, type, null, nullSafe);
         // TreeTypeAdapter already receives nullSafe, so the flag is cleared to avoid wrapping
         // this adapter a second time.
         nullSafe = false;
      }

      // A nested factory may return null for this type, so null is passed through unwrapped.
      if (typeAdapter != null && nullSafe) {
         typeAdapter = typeAdapter.nullSafe();
      }

      return typeAdapter;
   }

   @Override
   public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
      Mapped annotation = type.getRawType().getAnnotation(Mapped.class);
      // Returning null tells Gson this factory does not handle the type, so Gson tries the next
      // one.
      if (annotation == null) {
         return null;
      } else {
         return (TypeAdapter<T>)this.createAdapter(this.constructorConstructor, gson, type, annotation);
      }
   }
}

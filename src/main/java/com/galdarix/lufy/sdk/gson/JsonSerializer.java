package com.galdarix.lufy.sdk.gson;

import java.lang.reflect.Type;

/**
 * Interface representing a custom serializer for Json. You should write a custom serializer, if you
 * are not happy with the default serialization done by Gson. You will also need to register this
 * serializer through {@link GsonBuilder#registerTypeAdapter(Type, Object)}.
 *
 *
 * @param <T> type for which the present serializer is being registered. It is possible that a
 *          serializer may be asked to serialize a specific generic type of the T.
 *
 */
public interface JsonSerializer<T> {
  /**
   * Gson invokes this call-back method during serialization when it encounters a field of the
   * specified type.
   * <p>
   * In the implementation of this call-back method, you should consider invoking
   * {@link JsonSerializationContext#serialize(Object, Type)} method to create JsonElements for any
   * non-trivial field of the {@code src} object. However, you should never invoke it on the
   * {@code src} object itself since that will cause an infinite loop (Gson will call your
   * call-back method again).
   *
   * @param src the object that needs to be converted to Json.
   * @param typeOfSrc the actual type (fully genericized version) of the source object.
   * @return a JsonElement corresponding to the specified object.
   */
  public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}

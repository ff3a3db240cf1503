package com.galdarix.lufy.sdk.gson;

import java.lang.reflect.Type;

/**
 * Context for deserialization that is passed to a custom deserializer during invocation of its
 * {@link JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
 * method.
 *
 */
public interface JsonDeserializationContext {
  /**
   * Runs Gson's normal deserialization of json into typeOfT. It is meant to be called from inside
   * a custom deserializer.
   */
  public <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}

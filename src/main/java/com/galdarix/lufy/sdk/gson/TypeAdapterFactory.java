package com.galdarix.lufy.sdk.gson;

import com.galdarix.lufy.sdk.gson.reflect.TypeToken;

/**
 * Creates type adapters for set of related types. Type adapter factories are
 * most useful when several types share similar functionality, such as a
 * serialization and deserialization.
 */
public interface TypeAdapterFactory {
  /**
   * Returns a type adapter for {@code type}, or null if this factory doesn't
   * support {@code type}.
   */
  <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}

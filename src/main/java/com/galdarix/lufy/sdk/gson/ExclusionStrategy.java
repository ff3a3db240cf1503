package com.galdarix.lufy.sdk.gson;

/**
 * An exclusion strategy that is used to skip certain classes and fields during serialization and
 * deserialization.
 *
 * @see GsonBuilder#setExclusionStrategies(ExclusionStrategy...)
 *
 */
public interface ExclusionStrategy {

  /**
   * @param f the field object that is under test
   * @return true if the field should be ignored; otherwise false
   */
  public boolean shouldSkipField(FieldAttributes f);

  /**
   * @param clazz the class object that is under test
   * @return true if the class should be ignored; otherwise false
   */
  public boolean shouldSkipClass(Class<?> clazz);
}

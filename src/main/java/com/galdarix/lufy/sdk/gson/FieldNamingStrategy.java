package com.galdarix.lufy.sdk.gson;

import java.lang.reflect.Field;

/**
 * The naming policy to use for fields. The naming policy allows you to control the field names that
 * gson uses in a JSON output string.
 *
 */
public interface FieldNamingStrategy {
  /**
   * Translates the field name into its JSON field name representation.
   */
  public String translateName(Field f);
}

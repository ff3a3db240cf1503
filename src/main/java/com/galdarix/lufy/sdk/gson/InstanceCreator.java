package com.galdarix.lufy.sdk.gson;

import java.lang.reflect.Type;

/**
 * Objects of this type are creators for certain type.  An instance creator for a type is
 * invoked whenever Gson encounters a need for an instance of that type as part of deserialization.
 * You can use this to construct an instance of the target type to deserialize into.
 *
 * <p>For the following <code>Id</code> class,
 * <pre class="code">
 * class Id&lt;T&gt; {
 *   private final Class&lt;T&gt; clazz;
 *   private final long value;
 *   public Id(Class&lt;T&gt; clazz, long value) {
 *     this.clazz = clazz;
 *     this.value = value;
 *   }
 * }
 * </pre>
 *
 * If Gson encounters an object of type <code>Id</code> during
 * deserialization, it will use the user-defined <code>IdInstanceCreator</code>
 * instance to create an instance of the class.
 *
 * <p>Here is the associated instance creator for the above <code>Id</code>
 * class:
 * <pre class="code">
 * private static class IdInstanceCreator implements InstanceCreator&lt;Id&gt; {
 *   public Id createInstance(Type type) {
 *     Type[] typeParameters = ((ParameterizedType)type).getActualTypeArguments();
 *     return new Id((Class)typeParameters[0], 0L);
 *   }
 * }
 * </pre>
 *
 *
 * @see GsonBuilder#registerTypeAdapter(Type, Object)
 *
 */
public interface InstanceCreator<T> {
  /**
   * Gson invokes this call-back method during deserialization when it encounters a field of the
   * specified type.
   *
   * @param type the parameterized T represented as a {@link Type}.
   * @return a default object instance of type T.
   */
  public T createInstance(Type type);
}

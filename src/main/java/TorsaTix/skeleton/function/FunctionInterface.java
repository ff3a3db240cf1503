package TorsaTix.skeleton.function;

/**
 * 资源池中的功能，每个类一个实例，需有公开的无参构造方法
 */
public interface FunctionInterface {
}

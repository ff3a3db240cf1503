/*
 * Declares the clean callback for pool functions that hold their own resources.
 */
package TorsaTix.skeleton.function;

/**
 * 独立资源的功能，移出资源池时释放资源
 */
public interface IsolateFnInter extends FunctionInterface {
    void clean();
}

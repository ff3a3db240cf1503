/*
 * Declares the clean callback for pool functions that keep saved state.
 */
package TorsaTix.skeleton.function;

/**
 * 保存状态的功能，移出资源池时清理状态
 */
public interface StatefulFnInter extends FunctionInterface {
    void clean();
}

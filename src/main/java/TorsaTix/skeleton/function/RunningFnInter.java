/*
 * Declares the stop callback for pool functions that keep running work.
 */
package TorsaTix.skeleton.function;

/**
 * 持续运行的功能，移出资源池时停止运行
 */
public interface RunningFnInter extends FunctionInterface {
    void stop();
}

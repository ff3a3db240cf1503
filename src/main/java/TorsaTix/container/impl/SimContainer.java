/*
 * Replaces the static NeoContext.i with a fresh context on the application context, then serves
 * NetStream from FnPool and empties FnPool on clean.
 */
package TorsaTix.container.impl;

import TorsaTix.skeleton.NetStream;

import android.content.Context;

/**
 * 简单容器：建立容器上下文，从资源池提供功能
 */
public class SimContainer {

    /**
     * @param context 应用上下文
     * @param parent  插件的父类加载器（此容器不加载插件）
     */
    public SimContainer(Context context, ClassLoader parent) {
        NeoContext.i = new NeoContext(context.getApplicationContext());
    }

    public NetStream getNetStream() {
        return FnPool.get(NetStream.class);
    }

    /**
     * 清空资源池
     */
    public void clean() {
        FnPool.removeAll();
    }
}

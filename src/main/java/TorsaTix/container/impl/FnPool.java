/*
 * Keeps one shared instance per class in a static concurrent map. Each instance is created lazily
 * by reflection through its public no-argument constructor. get uses a double-checked creation
 * under the FnPool class lock, so concurrent callers for the same class receive one instance.
 * remove and removeAll hold the same lock, drop entries and run the clean or stop hooks matching
 * the interfaces each instance implements.
 */
package TorsaTix.container.impl;

import TorsaTix.skeleton.function.FunctionInterface;
import TorsaTix.skeleton.function.IsolateFnInter;
import TorsaTix.skeleton.function.RunningFnInter;
import TorsaTix.skeleton.function.StatefulFnInter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源池
 *
 */
public class FnPool {
    private static Map<Class<FunctionInterface>,FunctionInterface> pool = new ConcurrentHashMap<Class<FunctionInterface>, FunctionInterface>();

    public static <T> T get(Class<T> cla){
        if(!pool.containsKey(cla)) {
            synchronized (FnPool.class) {
                if (!pool.containsKey(cla)) {
                    try {
                        // A missing constructor, a constructor exception or a class not
                        // implementing FunctionInterface is wrapped in RuntimeException. Nothing
                        // is stored in that case, so a later call tries again.
                        T obj = cla.getConstructor().newInstance();
                        pool.put((Class<FunctionInterface>) cla, (FunctionInterface) obj);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return (T) pool.get(cla);
    }

    public static synchronized void remove(Class<FunctionInterface> cla){
        if(pool.containsKey(cla)){
            FunctionInterface fni = pool.remove(cla);
            // The checks are independent, so an instance implementing several of these interfaces
            // gets every matching hook, in the order clean, clean, stop.
            if(fni instanceof StatefulFnInter){
                ((StatefulFnInter)fni).clean();
            }
            if(fni instanceof IsolateFnInter){
                ((IsolateFnInter)fni).clean();
            }
            if(fni instanceof RunningFnInter){
                ((RunningFnInter)fni).stop();
            }
        }
    }

    public static synchronized void removeAll(){
        for (FunctionInterface fni : pool.values()){
            if(fni instanceof StatefulFnInter){
                ((StatefulFnInter)fni).clean();
            }
            if(fni instanceof IsolateFnInter){
                ((IsolateFnInter)fni).clean();
            }
            if(fni instanceof RunningFnInter){
                ((RunningFnInter)fni).stop();
            }
        }
        // Entries are cleared only after every instance's hooks have run.
        pool.clear();
    }

}

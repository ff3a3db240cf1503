/*
 * Checks that FnPool hands out one instance per class until that class is removed. Removal calls
 * clean on stateful and isolate functions and stop on running ones. Each test class counts these
 * calls, so the assertions can see that each happened exactly once. The last check expects a
 * RuntimeException for a class without a no-argument constructor.
 */
package TorsaTix.container.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import TorsaTix.skeleton.function.FunctionInterface;
import TorsaTix.skeleton.function.IsolateFnInter;
import TorsaTix.skeleton.function.RunningFnInter;
import TorsaTix.skeleton.function.StatefulFnInter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FnPoolTest {

    public static class Stateful implements StatefulFnInter {
        int cleaned;
        public void clean() { cleaned++; }
    }

    public static class Isolate implements IsolateFnInter {
        int cleaned;
        public void clean() { cleaned++; }
    }

    public static class Running implements RunningFnInter {
        int stopped;
        public void stop() { stopped++; }
    }

    public static class NoDefaultConstructor implements FunctionInterface {
        public NoDefaultConstructor(int unused) { }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Test
    public void keepsOneInstancePerClassAndCleansItOnTheWayOut() {
        // Emptying the pool first keeps an instance left by another test from satisfying the
        // assertSame check.
        FnPool.removeAll();
        Stateful first = FnPool.get(Stateful.class);
        assertSame(first, FnPool.get(Stateful.class));

        FnPool.remove((Class) Stateful.class);
        assertEquals(1, first.cleaned);
        // After removal the pool builds a new instance rather than returning the cleaned one.
        Stateful second = FnPool.get(Stateful.class);
        assertNotSame(first, second);

        Isolate isolate = FnPool.get(Isolate.class);
        Running running = FnPool.get(Running.class);
        FnPool.removeAll();
        assertEquals(1, second.cleaned);
        assertEquals(1, isolate.cleaned);
        assertEquals(1, running.stopped);
        // After removeAll, asking for Running again yields a fresh instance, not the stopped one.
        assertNotSame(running, FnPool.get(Running.class));

        assertThrows(RuntimeException.class, () -> FnPool.get(NoDefaultConstructor.class));
    }
}

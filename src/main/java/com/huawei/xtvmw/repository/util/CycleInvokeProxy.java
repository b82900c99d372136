/*
 * Creates a dynamic proxy that forwards each interface call to one object in a list of targets,
 * moving on to the next target when a call fails. The index of the current target is kept in the
 * handler between calls, so after a failover later calls go first to the target that last worked.
 * The proxy implements only the interfaces declared directly by the first target's class, and an
 * empty target list makes get(0) throw.
 */
package com.huawei.xtvmw.repository.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings( { "rawtypes", "unchecked" })
public final class CycleInvokeProxy implements InvocationHandler
{
    // Index of the target tried first on the next call; it is always kept within range by taking
    // it modulo the list size.
    private int point = 0;

    private List targetObjectList;

    private boolean isCycleAllTarget;

    private CycleInvokeProxy()
    {
    }

    private CycleInvokeProxy(boolean isCycleAllTarget, List targetObjectList)
    {
        this.targetObjectList = targetObjectList;
        this.isCycleAllTarget = isCycleAllTarget;
    }

    private CycleInvokeProxy(boolean isCycleAllTarget, Object... targetObjects)
    {
        this.targetObjectList = Arrays.asList(targetObjects);
        this.isCycleAllTarget = isCycleAllTarget;

    }

    public static Object newInstance(boolean isCycleAllTarget, List targetObjectList)
    {
        CycleInvokeProxy proxy = new CycleInvokeProxy(isCycleAllTarget, targetObjectList);
        return Proxy.newProxyInstance(proxy.targetObjectList.get(0).getClass().getClassLoader(), proxy.targetObjectList
                .get(0).getClass().getInterfaces(), proxy);
    }

    public static Object newInstance(boolean isCycleAllTarget, Object... targetObjects)
    {
        CycleInvokeProxy proxy = new CycleInvokeProxy(isCycleAllTarget, targetObjects);
        return Proxy.newProxyInstance(proxy.targetObjectList.get(0).getClass().getClassLoader(), proxy.targetObjectList
                .get(0).getClass().getInterfaces(), proxy);
    }

    /**
     * return the current target object of event
     * 
     * @return Object
     */
    public Object getCurrentTarget()
    {

        return this.targetObjectList.get(point);
    }

    /**
     * process the invoke
     * 
     * @param proxy : the proxy object invoked the method.
     * @param m : the method will be excuted.
     * @param args : the parameters used by method invoked.
     * @return Object
     */
    @Override
    public Object invoke(Object proxy, Method m, Object args[]) throws InvocationTargetException
    {
        // Stays -1 when no target returns a value, for example when reflection errors end the
        // loop.
        Object result = -1;
        int cycleCount = 0;
        do
        {
            cycleCount++;

            try
            {

                result = m.invoke(targetObjectList.get(point), args);
                break;

            } catch (InvocationTargetException e)
            {
                // The exception from the last remaining target is rethrown, so with three targets
                // a call fails only after all three threw.
                if (cycleCount == targetObjectList.size())
                {
                    throw e;
                }
                // Moves on to the next target, wrapping around, e.g. with three targets index 2
                // becomes 0.
                point++;
                point %= this.targetObjectList.size();
                continue;
            } catch (IllegalArgumentException e1)
            {
                // Argument or access errors also advance the index, but unlike target exceptions
                // they fall through to the isCycleAllTarget check below.
                point++;
                point %= this.targetObjectList.size();
            } catch (IllegalAccessException e1)
            {
                point++;
                point %= this.targetObjectList.size();
            }

            // When the flag is true, a reflection error ends the call at once with the -1 result
            // instead of trying further targets.
            if (isCycleAllTarget)
            {
                break;
            }
        } while (cycleCount < this.targetObjectList.size());
        return result;
    }
}

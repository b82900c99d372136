package com.huawei.xtvmw.commons.pipeline;

/**
 * 
 * <p>
 * Title: PipelineValve
 * </p>
 * 
 * 
 * @param <T>
 *            see more {@link PipelineChain}
 * 
 *            <pre>
 * <br>
 * <br>
 * &lt;div&gt;
 *   &lt;pre&gt;
 *     public class ValveB extends PipelineValve&lt;TestService&gt; implements TestService {
 *       ......
 *       public void test(Object params) {
 *         System.out.println(&quot;I am B, Received: &quot; + params.toString());
 *         getNext().test(DataUtil.add(params.toString(), &quot;..[BBB]&quot;));
 *       }
 *     }            
 *   &lt;/pre&gt;
 * &lt;/div&gt;
 * 
 * </pre>
 */
public abstract class PipelineValve<T> {

    private T next;

    /**
     * <p>
     * Return the next valve of pipeline.
     * </p>
     * 
     * @return {@link PipelineValve#next}{@link T}
     */
    protected final T getNext() {
        return next;
    }

    /**
     * <p>
     * Set the next valve of pipeline.<br>
     * <br>
     * <b>Warnig</b><br>
     * valve type <code>T</code> must match to pipeline's.
     * </p>
     * 
     * @param n
     *            the next valve of pipeline
     */
    public void setNext(T n) {
        next = n;
    }

}

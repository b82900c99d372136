/*
 * Shared base for adjust workers. A subclass wraps its adjust step in templateExecute, which takes
 * the counter's lock, marks the worker ACTIVE and records start and end times. It runs the
 * registered ante hooks before the step and the post hooks after it. If the lock is already held,
 * the call returns at once and the step is skipped rather than queued. The getters expose the
 * counter's sizes, the last run's timestamps and the current state to callers that watch progress.
 */
package com.huawei.xtvmw.repository.adjust;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.repository.ProcessCounter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 
 * 模版方法实现Adjustin的公共方法
 */
public abstract class AbstractAdjustage implements Adjustage
{
    /**
     * Serves both as the run lock taken by templateExecute and as the source that getTotalSize and
     * getHandleSize read from.
     */
    protected final ProcessCounter counter = new ProcessCounter();
    
    protected AtomicReference<State> state = new AtomicReference<State>(State.INACTIVE);

    /**
     * Copy-on-write lists let hooks be added while a run is looping over them; a running loop
     * keeps seeing the list as it was when iteration began.
     */
    protected List<Runnable> anteHooks = new CopyOnWriteArrayList<Runnable>();

    protected List<Runnable> postHooks = new CopyOnWriteArrayList<Runnable>();

    /**
     * Milliseconds since the epoch, 0 before any run.
     */
    protected long lastStartTime = 0;

    /**
     * Set only when the adjust step returns without throwing, so after a failed run it can be
     * older than lastStartTime.
     */
    protected long lastEndTime = 0;

    private static XtvLogger logger = XtvLoggerFactory.getLogger(AbstractAdjustage.class);

    /**
     * 运行hook
     * 
     * @param hooks 要运行的hook列表
     */
    protected final void runHooks(List<Runnable> hooks)
    {
        // The try wraps the whole loop, so the first hook that throws ends the list: later hooks
        // in it are not run, and the error is logged instead of reaching the caller.
        try
        {
            for (Runnable hook : hooks)
            {
                hook.run();
            }
        }
        catch (Throwable e)
        {
            logger.error("run adjust hooks failed.", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjust(String[] ids)
    {
        // does nothing by default
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjustUserByLog()
    {
        // Don't care, Just defalt method in here.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAnteHook(Runnable hook)
    {
        if (null != hook)
        {
            anteHooks.add(hook);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPostHook(Runnable hook)
    {
        if (null != hook)
        {
            postHooks.add(hook);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalSize()
    {
        return counter.getTotalSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getHandleSize()
    {
        return counter.getHandleSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLastStartTime()
    {
        return lastStartTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getLastEndTime()
    {
        return lastEndTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public State getState()
    {
        return state.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void adjust(String id)
    {
        // does nothing by default
    }
    
    /**
     * 模版方法
     * 
     * @param adjust 调整动作
     */
    protected void templateExecute(Runnable adjust)
    {
        if (counter.tryLock())
        {
            try
            {
                lastStartTime = System.currentTimeMillis();
                state.set(State.ACTIVE);
                counter.reset();
                runHooks(anteHooks);
                adjust.run();
                lastEndTime = System.currentTimeMillis();
            }
            finally
            {
                // Cleanup runs even if a hook or the step throws. The lock is released before the
                // post hooks run, and the state goes back to INACTIVE only after them, so getState
                // still reports ACTIVE while post hooks execute.
                counter.reset();
                counter.unlock();
                try
                {
                    runHooks(postHooks);
                }
                catch (Throwable e)
                {
                    logger.error("run adjust post hooks failed.", e);
                }
                state.set(State.INACTIVE);
            }
        }
    }

}

/*
 * Runs submitted tasks on a given executor and hands back their results in completion order,
 * acting as its own iterator. submit records each future and raises a pending count; next blocks
 * for the next finished task and lowers that count; hasNext is true while the count is positive.
 * cancelAll cancels everything and resets the count, and waitComplete drains all pending results.
 */
package com.huawei.xtvmw.commons.concurrent;

import com.huawei.xtvmw.commons.exception.UnexpectException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

public class CompleteExecutor<T> implements Iterator<T>, Iterable<T> {
    private final CompletionService<T> completionService;
    private int numTasks = 0;
    private List<Future<T>> futureList = new ArrayList<Future<T>>();

    public CompleteExecutor(Executor executor) {
        this.completionService = new ExecutorCompletionService<T>(executor);
    }

    public synchronized void submit(Callable<T> task) {
        this.futureList.add(completionService.submit(task));
        this.numTasks++;
    }

    /**
     * Runnable tasks are wrapped in a Callable that yields null, so next() returns null for them.
     */
    public void submit(final Runnable task) {
        this.submit(new Callable<T>() {
            @Override
            public T call() throws Exception {
                task.run();
                return null;
            }
        });
    }

    public synchronized void cancelAll(boolean mayInterruptIfRunning) {
        List<Future<T>> cancelList = this.futureList;
        this.futureList = new ArrayList<Future<T>>();
        this.numTasks = 0;
        for (Future<T> future : cancelList) {
            future.cancel(mayInterruptIfRunning);
        }
        // Removes futures already queued as done, including those just cancelled, so a later take
        // does not hand back a result from the cancelled batch.
        while (completionService.poll() != null) {
            // discard results of tasks that are no longer counted
        }
    }

    public synchronized void waitComplete() {
        Iterator<T> it = this.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }

    @Override
    public Iterator<T> iterator() {
        return this;
    }

    @Override
    public synchronized boolean hasNext() {
        return this.numTasks > 0;
    }

    @Override
    public T next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        try {
            // take blocks until some task finishes; task failures and interruption are rethrown as
            // UnexpectException.
            return completionService.take().get();
        } catch (InterruptedException e) {
            throw new UnexpectException(e);
        } catch (ExecutionException e) {
            throw new UnexpectException(e);
        } finally {
            // Decremented even when the task failed, so a failed task still counts as consumed and
            // iteration moves on.
            synchronized (this) {
                --this.numTasks;
            }
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

}

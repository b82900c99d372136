/*
 * Timer task for one state context: when its delay expires, it hands a stored event to that
 * context's state machine on a new thread. It then cancels itself, purges its MonitorTimer so the
 * timer's count drops, and removes itself from TimeoutMonitor.TASKLIST. The timer must be set
 * through setTimer after scheduling, or the purge step is skipped.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 超时监控任务
 */
class TimeoutTask extends TimerTask {
    private final AbstractStateContext stateContext;

    private AbstractStateMachine stateMachine;

    private MonitorTimer timer;

    private Event event = null;
    
    private static XtvLogger log = XtvLoggerFactory.getLogger(TimeoutTask.class);
    

    public TimeoutTask(final AbstractStateContext stateContext, Event event) {
        this.stateContext = stateContext;
        // The machine is taken from the context's current state at creation, so the context must
        // already have a current state.
        this.stateMachine = stateContext.getCurrentState().getStateMachine();
        this.event = event;
    }

    public void setTimer(MonitorTimer timer) {
        this.timer = timer;
    }

    public Timer getTimer() {
        return this.timer;
    }

    public AbstractStateMachine getStateMachine() {
        return this.stateMachine;
    }

    public AbstractStateContext getStateContext() {
        return this.stateContext;
    }

    @Override
    public void run() {
        if(log.isDebugEnable())
        {
        log.debug("Enter fun run");
        }
        // With no machine, no event is sent, but the cleanup below still runs.
        if (null != this.stateMachine)
        {
            if(log.isInfoEnable())
            {
                log.info(new StringBuffer().append("[TimeOut]").append("TimeOut Task will be started")
                        .toString());
            }
            // A separate thread keeps the state machine's event handling off the shared timer
            // thread, so the other tasks on that timer are not delayed.
            new Thread()
            {
			    @Override
                public void run ()
			    {
					stateMachine.handleEvent(stateContext, event);
			    }

            }.start();
            
        }

        if(log.isDebugEnable())
        {
            log.debug("Cancel TimeOut Task and Timer");
            
        }

        // cancel followed by purge lets MonitorTimer's purge count this task once it leaves the
        // queue.
        this.cancel();

        if (null != timer)
        {
            timer.purge();
        }

		// Removing the task from the list keeps a later state exit from matching this finished
		// task.
		TimeoutMonitor.TASKLIST.remove(this);
		
        if(log.isDebugEnable())
        {
            log.debug("Exit fun run");
        }
    }
}

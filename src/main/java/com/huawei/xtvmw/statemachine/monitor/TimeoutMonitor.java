/*
 * Enforces per-state timeouts for registered state machines. register adds one shared entry action
 * and one shared exit action to every state. On entering a state with a positive timeout, the
 * entry action puts a TimeoutTask on a pooled MonitorTimer and records it in TASKLIST. Leaving the
 * state early cancels the first recorded task of that context; otherwise the task fires a
 * "timeout" event into the machine. unregister drops a pending task and removes both actions, and
 * it only affects states that exist when it is called.
 */
package com.huawei.xtvmw.statemachine.monitor;

import com.huawei.xtvmw.commons.logger.XtvLogger;
import com.huawei.xtvmw.commons.logger.XtvLoggerFactory;
import com.huawei.xtvmw.statemachine.Action;
import com.huawei.xtvmw.statemachine.Event;
import com.huawei.xtvmw.statemachine.StateContext;
import com.huawei.xtvmw.statemachine.action.ActionHandleType;
import com.huawei.xtvmw.statemachine.action.InnerAction;
import com.huawei.xtvmw.statemachine.context.AbstractStateContext;
import com.huawei.xtvmw.statemachine.engine.AbstractStateMachine;
import com.huawei.xtvmw.statemachine.state.AbstractState;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 超时监控器
 */
public final class TimeoutMonitor
{
	/**
	 * Holds every pending timeout task; TimeoutTask.run and both monitor actions add and remove
	 * entries. Iteration must hold the list's own lock, as the synchronizedList contract requires.
	 */
	public final static List<TimeoutTask> TASKLIST = Collections
			.synchronizedList(new LinkedList<TimeoutTask>());

	/**
	 * Shared timer pool. It is only read or changed inside the synchronized getTimer.
	 */
	private static List<MonitorTimer> timerPool = new LinkedList<MonitorTimer>();

	private static final String TIMEOUT = "timeout";
	
	private static TimeoutMonitor instance = new TimeoutMonitor();
	
	/**
	 * Most tasks a pooled timer gets before getTimer creates a new one.
	 */
	private int timerCapability = 32;
	
	
	private static XtvLogger log = XtvLoggerFactory.getLogger(TimeoutMonitor.class);
	
	private TimeoutMonitor()
	{
	}
	
	public synchronized static TimeoutMonitor getInstance()
	{
		return instance;
	}
	
	/**
	 * Sorts the pool by task count and reuses the first timer if it is below capacity. Otherwise
	 * it adds a new timer at the front. Example: counts 32 and 32 give a new timer; counts 3 and
	 * 10 give the timer with 3.
	 */
	private synchronized MonitorTimer getTimer()
	{
		if (timerPool.isEmpty())
		{
			MonitorTimer timer = new MonitorTimer();
			
			timerPool.add(timer);
			
			return timer;
		}
		else if (timerPool instanceof LinkedList<?>)
		{
			LinkedList<MonitorTimer> list = (LinkedList<MonitorTimer>) timerPool;
			
			Collections.sort(list, MonitorTimer.COMPARATOR);
			
			MonitorTimer timer = list.getFirst();
			
			if (timer.getTaskSize() < timerCapability)
			{
				return timer;
			}
			else
			{
				timer = new MonitorTimer();
				
				list.addFirst(timer);
				
				return timer;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * 为每个state的Enter和Exit Action 添加超时监控处理.
	 *
	 */
	public void register(final AbstractStateMachine stateMachine)
	{
        if(log.isDebugEnable())
        {
            log.debug(new StringBuffer("Enter fun register")
            .append(" StateMachine id:")
            .append(stateMachine.getStateMachineId().getIdStr())
            .toString());
        }
		// Both actions are single shared objects, so every call resets the handle type for all
		// machines already registered.
		monitorEntryAction.setHandletype(ActionHandleType.IGNORE);
		monitorExitAction.setHandletype(ActionHandleType.IGNORE);
		// 取得所有注册在上面的state
		
		for (Iterator stateIterator = stateMachine.getStates().values().iterator(); stateIterator.hasNext();)
		{
			AbstractState state = (AbstractState) stateIterator.next();
			// The entry action goes in through addFist and the exit action through addLast, on
			// each state currently in the machine.
			state.getEntryActions().addFist(this.monitorEntryAction);
			state.getExitActions().addLast(this.monitorExitAction);
		}
        if(log.isDebugEnable())
        {
            log.debug("Exit fun register");
        }
	}

	/**
	 * 反注册
	 *
	 */
	public void unregister(final AbstractStateMachine stateMachine)
	{
       if(log.isDebugEnable())
        {
            log.debug(new StringBuffer("Enter fun unregister")
            .append(" Unregister StateMachine is:")
            .append(stateMachine.getStateMachineId().getIdStr())
            .toString());
        }
		AbstractStateMachine machine = null;
		TimeoutTask task;
		// Only the first pending task of this machine is used: it is cancelled and leaves the
		// list. The machine's states lose both monitor actions in any case.
		synchronized (TASKLIST)
		{
		for(Iterator it = TASKLIST.iterator();it.hasNext();)
		{
			task =(TimeoutTask)it.next();
			machine = task.getStateMachine();
			// Tasks are matched to the machine by comparing StateMachineId values with equals.
			if (machine.getStateMachineId().equals(stateMachine
					.getStateMachineId()))
			{
				task.cancel();
				// getTimer is typed Timer, but the purge override in MonitorTimer still runs, so
				// the timer's task count drops.
				task.getTimer().purge();
				it.remove();
				break;
			}
		}
		}
		for (Iterator stateIterator = stateMachine.getStates().values().iterator(); stateIterator.hasNext();)
		{
			AbstractState state = (AbstractState) stateIterator.next();
			state.getEntryActions().remove(this.monitorEntryAction);
			state.getExitActions().remove(this.monitorExitAction);
		}
        if(log.isDebugEnable())
        {
            log.debug("Exit fun unregister");
        }
	}

	/** 注册到Action的Enter动作 */
	private InnerAction monitorEntryAction = new InnerAction(new Action()
	{
		public Event execute(final StateContext context, final Event event)
		{
            if(log.isDebugEnable())
            {
                log.debug("Enter fun execute");
            }
			final AbstractState currentState = (AbstractState) context.getCurrentState();

			// 有时间监控时,向Timer加入监控任务
			if (currentState.getTimeout() > 0)
			{
                if(log.isDebugEnable())
                {
                    log.debug("Add TimeOut Task to TimeTask!");

                }
				// The task records the context and a fresh "timeout" event, which is delivered if
				// the state is not left in time.
				final TimeoutTask timeTask = new TimeoutTask((AbstractStateContext) context,
						Event.create(TIMEOUT));
				
				
				// getTimer synchronizes on this monitor, so concurrent entries do not corrupt the
				// pool.
				MonitorTimer timer = getTimer();
				
				// getTimeout is passed as seconds; MonitorTimer.schedule converts it to
				// milliseconds.
				timer.schedule(timeTask, currentState.getTimeout());
				timeTask.setTimer(timer);
				
				// The task is listed only after scheduling, so the exit action can find and cancel
				// it.
				TASKLIST.add(timeTask);

			}
            if(log.isDebugEnable())
            {
                log.debug("Exit fun execute");
            }
			return null;
		}
	});

	/** 注册到Action的Exit动作 */
	private InnerAction monitorExitAction = new InnerAction(new Action()
	{
		public Event execute(final StateContext context, final Event event)
		{
            if(log.isDebugEnable())
            {
            log.debug("Enter fun execute");
            }
			final AbstractStateContext stateContext = (AbstractStateContext) context;

			// 当任务在超时前完成，则取消其监控任务。
			if (stateContext.getCurrentState().getTimeout() > 0)
			{
				synchronized (TASKLIST)
				{
				Iterator<TimeoutTask> taskIterator = TASKLIST.iterator();
				TimeoutTask task;
				while (taskIterator.hasNext())
				{
					task = taskIterator.next();

					// Only the first task with a matching context id is cancelled and removed.
					if (task.getStateContext().getStateContextId().equals(
							context.getStateContextId()))
					{
						task.cancel();
						task.getTimer().purge();
						taskIterator.remove();
						break;
					}
				}
				}
			}

            if(log.isDebugEnable())
            {
                log.debug("Exit fun execute");
            }

			return null;
		}
	});
	
}

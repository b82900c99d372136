/*
 * Adds a priority to Runnable and supplies a comparator that orders tasks by it.
 */
package com.huawei.xtvmw.datarelay.message;

import java.util.Comparator;

public interface PriorityRunnable extends Runnable{
	
	Comparator<Runnable> PRIOR_COMPARATOR = new Comparator<Runnable>(){
		public int compare(Runnable runnable1, Runnable runnable2) {
			if (null == runnable1 && null == runnable2) {
				return 0;
			}
			
			
			else if (null != runnable1 && null != runnable2) {
				if ((runnable1 instanceof PriorityRunnable)
						&& (runnable2 instanceof PriorityRunnable)) {
					// Ascending priority: priorities 3 and 7 give -4, so the priority-3 task sorts
					// first.
					return (((PriorityRunnable) runnable1).getPriority()
							- ((PriorityRunnable) runnable2).getPriority());
				} else if ((runnable1 instanceof PriorityRunnable)
						|| (runnable2 instanceof PriorityRunnable)) {
					// A PriorityRunnable sorts ahead of a plain Runnable; below, a null sorts
					// ahead of a non-null.
					return (runnable1 instanceof PriorityRunnable) ? (-1) : 1;
				} else
					return 0;
			} else {
				return (null == runnable1) ? -1 : 1;
			}
		}
    };
	
	int getPriority();
}

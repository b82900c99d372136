/*
 * Declares an Observer that names a topic, plus BlankChangeListener, a do-nothing adapter whose
 * collection callbacks call the per-item callback once for each element. A subclass overrides only
 * the single-entity or single-id methods it needs, and a null collection is silently ignored.
 */
package com.huawei.xtvmw.repository.inf;

import com.huawei.xtvmw.commons.domain.Entity;
import com.huawei.xtvmw.repository.Observer;

import java.util.Collection;

public interface EntityChangeListener extends Observer {
	
	String getTopic() ;
	
	public static abstract class BlankChangeListener implements EntityChangeListener {
		public void onDelete(Collection<String> entityIdList) {
			if (null != entityIdList) {
				for (String id : entityIdList) {
					onDelete(id);
				}
			}
		}

		public void onDelete(String entityId) {
		}

		public void onSave(Collection<? extends Entity> entityList) {
			if (null != entityList) {
				for (Entity entity : entityList) {
					onSave(entity);
				}
			}
		}

		public void onSave(Entity entity) {
		}

		public void onUpdate(Collection<? extends Entity> entityList) {
			if (null != entityList) {
				for (Entity entity : entityList) {
					onUpdate(entity);
				}
			}
		}

		public void onUpdate(Entity entity) {
		}

		public void onRefresh() {
		}
	}
}

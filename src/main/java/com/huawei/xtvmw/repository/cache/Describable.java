/*
 * Defines a tree of nodes, each with a key, display alias, permitted operation codes and optional
 * browse, view, clean and erase actions. Utils walks a comma-separated path down from the cache
 * manager registered in ServiceServer. ForbiddenDescribable makes every action throw by default,
 * BrowseOnlyDescribable keeps children in a map, and ViewableDescribable delegates view and erase
 * to callbacks.
 */
package com.huawei.xtvmw.repository.cache;

import com.huawei.xtvmw.commons.util.ServiceServer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<p>
 * 可描述组件定义<p>
 * 
 */
public interface Describable {
	/**
	 * Codes run 0 to 4, so they double as bit indexes in Utils.getOperations.
	 */
	int BROWSE = 0;
	int CLEAN = BROWSE + 1;
	int VIEW = CLEAN + 1;
	int DELETE = VIEW + 1;
	int QUERY = DELETE + 1;
	
	int NONE = 0;
	int DELETED = NONE + 1;
	
	String key();
	/**
	 * 别名<p>
	 * 主要用于显示
	 */
	String alias();
	int[] getOperations();
	/**
	 * 遍历子对象<p>
	 */
	List<Describable> browse();
	void clean();
	Object view();
	void erase();
	Describable children(String key);
	void setReadOnly(boolean readOnly);
	int hightLight();
	
	/**
	 * 预定义工具类
	 *
	 */
	public static class Utils{
		private Utils(){
			;
		}
		
		/**
		 * Returns the first child whose key equals key, or null; a null key throws
		 * NullPointerException.
		 */
		public static Describable browseChildren(Describable parent, String key){
			List<Describable> childrens = parent.browse();
			for(Describable children:childrens) {
				if(key.equals(children.key())){
					return children;
				}
			}
			return null;
		}
		
		/**
		 * 按逗号分隔的路径从缓存根节点逐级查找
		 */
		public static Describable getDescribable(final String pathStr) {
			// Splits on runs of commas with surrounding spaces: "cache_root , nonrank,,users"
			// gives [cache_root, nonrank, users].
			String[] paths = pathStr.split("(\\s*\\,\\s*)+");
			if(null == paths || paths.length == 0)
				return null;
			
			Describable root = (Describable) ServiceServer.getInstance(XtvCacheManager.class.getName());
			if(!paths[0].equals(root.key())) return null;
			
			Describable current = root;
			// Each element after cache_root descends one level; a missing child ends with null,
			// and a node keeping the default children() throws UnsupportedOperationException.
			// Example: cache_root,nonrank,users returns the child users of the non-ranked
			// template.
			for(int i = 1 ; i< paths.length ; i++){
				current = current.children(paths[i]);
				if(null == current)
					break;
			}
			
			return current;
		}
		
		public static BitSet getOperations(Describable desc){
			BitSet operSet = new BitSet();
			int[] opers = desc.getOperations();
			for(int op: opers)
				operSet.set(op);
			return operSet;
		}
		
		/**
		 * Tries an exact key, then each map key as a regular expression matched against all of
		 * source, in map iteration order; falls back to source itself.
		 */
		public static String getLocaleProperties(Map<String, String> propMap, String source){
			String locale = propMap.get(source);
			if(null != locale) return locale;
			
			for(Map.Entry<String, String> entry:propMap.entrySet())
				if(source.matches(entry.getKey()))
					return entry.getValue();
			return source;
		}
	}
	
	public static interface Getter{
		Object get();
	}
	
	public static interface Eraser{
		void delete();
	}
	
	/**
	 * Read-only until setReadOnly(false); every action throws UnsupportedOperationException unless
	 * a subclass overrides it.
	 */
	static abstract class ForbiddenDescribable implements Describable{
		protected boolean readOnly = true;

		@Override
		public String alias() {
			return key();
		}

		/**
		 * Every node using these gets the same array instance, so changing one changes what all of
		 * them report.
		 */
		protected final int[] BO = {BROWSE};
		protected final int[] BC = {BROWSE,CLEAN};
		protected final int[] BVC = {BROWSE,CLEAN,VIEW};
		protected final int[] BV = {BROWSE,VIEW};
		static final int[] VD = {VIEW,DELETE};
		static final int[] VO = {VIEW};
		
		
		public List<Describable> browse() {
			throw new UnsupportedOperationException();
		}

		public void clean() {
			throw new UnsupportedOperationException();
		}

		public void erase() {
			throw new UnsupportedOperationException();
		}

		public Object view() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Describable children(String key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int hightLight() {
			return 0;
		}

		@Override
		public void setReadOnly(boolean readOnly) {
			this.readOnly = readOnly;
		}

	}
	
	static abstract class BrowseOnlyDescribable extends ForbiddenDescribable{
		private Map<String, Describable> descMap = new HashMap<String, Describable>();
		/**
		 * Non-Describable objects get a name-only leaf; a Describable is stored under its own key,
		 * not name; a null key is skipped and a repeated key replaces the earlier child.
		 */
		protected void setDescribeObject(String name, Object object){
			Describable desc = object instanceof Describable? (Describable)object
			: new NameOnlyDescribable(name);
			if(null != desc.key())
				descMap.put(desc.key(), desc);
		}
		@Override
		public String alias() {
			return key();
		}

		@Override
		public List<Describable> browse() {
			// A fresh list per call, in unspecified HashMap order.
			return new ArrayList<Describable>(descMap.values());
		}
		
		@Override
		public int[] getOperations(){
			return BO;
		}

		@Override
		public Describable children(String key) {
			return descMap.get(key);
		}

		@Override
		public int hightLight() {
			return 0;
		}

	}
	

	/**
	 * Leaf whose value and deletion come from the given callbacks; key and alias are shown through
	 * toString.
	 */
	public static class ViewableDescribable extends Describable.ForbiddenDescribable{
		private Object key;
		private Object alias = null;
		private Getter getter;
		private Eraser eraser;
		private int hightLight = 0;
		private boolean readOnly = true;
		
		public ViewableDescribable(Object key, Getter getter, Eraser eraser){
			this.key = key;
			this.getter = getter;
			this.eraser = eraser;
		}
		
		public ViewableDescribable(Object key, Object alias, Getter getter, Eraser eraser){
			this.key = key;
			this.alias = alias;
			this.getter = getter;
			this.eraser = eraser;
		}
		
		@Override
		public int[] getOperations() {
			// setReadOnly(false) widens the offer from view only to view and delete.
			return super.readOnly ? VO : VD;
		}

		@Override
		public String key() {
			return key.toString();
		}

		@Override
		public String alias() {
			return null == alias ? key.toString(): alias.toString();
		}

		@Override
		public Object view() {
			return getter.get();
		}

		@Override
		public void erase() {
			eraser.delete();
		}

		@Override
		public int hightLight() {
			return hightLight;
		}

		public void setHightLight(int hightLight) {
			this.hightLight = hightLight;
		}

	}

	static class NameOnlyDescribable extends ForbiddenDescribable {
		public NameOnlyDescribable(String name) {
			this.name = name;
		}

		private static final int[] OPERATIONS = new int[] {};
		private String name;

		@Override
		public String key() {
			return name;
		}

		@Override
		public String alias() {
			return name;
		}

		@Override
		public int[] getOperations() {
			return OPERATIONS;
		}

		@Override
		public int hightLight() {
			return 0;
		}

	}

	
}

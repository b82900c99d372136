package com.huawei.xtvmw.repository;

/**
 * <p>
 * <strong>描述：</strong> 仓库的生命周期接口，规定和仓库生命周期相关的功能
 * </p>
 * <p>
 * 1）初始化仓库
 * </p>
 * <p>
 * 2）销毁仓库并释放资源
 * </p>
 * <p>
 * 3）提供获取某一仓库状态的方法
 * </p>
 */
public interface RepositoryLifeCycle {

	/**
	 * <p>
	 * 描述：销毁并释放内存仓库的资源
	 * </p>
	 */
	public void destroy();

	/**
	 * <p>
	 * 描述：初始化仓库
	 * </p>
	 * 
	 * @param createStrategy
	 *            启动策略
	 */
	public void initialize(InitializeStrategy createStrategy);

	/**
	 * 获取内存仓库的初始化状态
	 * 
	 * @return
	 */
	public RepositoryState getState();

	/**
	 * <p>
	 * 描述：仓库不同的状态
	 * </p>
	 * <p>
	 * STATE_INITING:初始化状态
	 * </p>
	 * 
	 * <p>
	 * STATE_ACTIVE:激活状态
	 * </p>
	 * 
	 * <p>
	 * STATE_INACTIVE:非激活状态
	 * </p>
	 * 
	 * <p>
	 * STATE_DESTORYING:销毁状态
	 * </p>
	 * 
	 * <p>
	 * STATE_FREEZING:冻结状态
	 * </p>
	 * 
	 */
	public enum RepositoryState {
		/**
		 * Declaration order fixes ordinal() and compareTo(). It differs from the order in the doc
		 * above, so reordering changes any ordinal-based logic.
		 */
		STATE_INACTIVE("STATE_INACTIVE"), STATE_INITING("STATE_INITING"), STATE_ACTIVE(
				"STATE_ACTIVE"),

		/**
		 * DESTORYING is spelled this way in both the name and the string. Renaming it changes
		 * valueOf lookups.
		 */
		STATE_DESTORYING("STATE_DESTORYING"), STATE_FREEZING("STATE_FREEZING");

		private String state;

		private RepositoryState(String state) {
			this.state = state;
		}

		@Override
		public String toString() {
			// Returns the same text as name(), so valueOf(toString()) gives the constant back.
			return state;
		}
	}

}

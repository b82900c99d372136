package com.huawei.xtvmw.commons.userpos;

import java.io.Serializable;

/**
 * 
 * 用户登录位置信息
 * 
 * 
 */
public class UserPosition implements Serializable {
	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = 917898173069910419L;

	/**
	 * 操作类型
	 */
	private String action = null;

	/**
	 * 指定用户的ID
	 */
	private String userID = null;

	/**
	 * 指定用户登录的内容系统的EPGID号
	 */
	private String epgid = null;

	/**
	 * 指定EPGID的IP地址
	 */
	private String epgip = null;

	/**
	 * 指定EPGID的端口号
	 */
	private String epgport = null;

	/**
	 * 指定用户的token过期时间
	 */
	private String tokenexpiretime = null;

	/**
	 * 指定用户的token内容
	 */
	private String usertoken = "";

	/**
	 * 指定用户的终端的MAC地址
	 */
	private String mac = "";

	/**
	 * 指定用户的终端的类型和版本,格式如下：[类型,版本]
	 */
	private String stbtype = "";

	/**
	 * 指定用户的终端的IP地址
	 */
	private String stbip = "";
	
	/**
	 * 用户所在组名
	 */
	private String sessionID = null;

    /**
     * Returns the name of the group the user is in; null until set.
     */
    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    /**
	 * 构造方法
	 */
	public UserPosition() {
		super();
	}

	/**
	 * 获取操作类型
	 * 
	 * @return 操作类型
	 */
	public String getAction() {
		return action;
	}

	/**
	 * 设置操作类型
	 * 
	 * @param action
	 *            操作类型
	 */
	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * 获取指定用户的ID
	 * 
	 * @return 指定用户的ID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * 设置指定用户的ID
	 * 
	 * @param userid
	 *            指定用户的ID
	 */
	public void setUserID(String userid) {
		this.userID = userid;
	}

	/**
	 * 获取指定用户登录的内容系统的EPGID号
	 * 
	 * @return 指定用户登录的内容系统的EPGID号
	 */
	public String getEpgid() {
		return epgid;
	}

	/**
	 * 设置指定用户登录的内容系统的EPGID号
	 * 
	 * @param epgid
	 *            指定用户登录的内容系统的EPGID号
	 */
	public void setEpgid(String epgid) {
		this.epgid = epgid;
	}

	/**
	 * 获取指定EPGID的IP地址
	 * 
	 * @return 指定EPGID的IP地址
	 */
	public String getEpgip() {
		return epgip;
	}

	/**
	 * 设置指定EPGID的IP地址
	 * 
	 * @param epgip
	 *            指定EPGID的IP地址
	 */
	public void setEpgip(String epgip) {
		this.epgip = epgip;
	}

	/**
	 * 获取指定EPGID的端口号
	 * 
	 * @return 指定EPGID的端口号
	 */
	public String getEpgport() {
		return epgport;
	}

	/**
	 * 设置指定EPGID的端口号
	 * 
	 * @param epgport
	 *            指定EPGID的端口号
	 */
	public void setEpgport(String epgport) {
		this.epgport = epgport;
	}

	/**
	 * 获取指定用户的token过期时间
	 * 
	 * @return 指定用户的token过期时间
	 */
	public String getTokenexpiretime() {
		return tokenexpiretime;
	}

	/**
	 * 设置指定用户的token过期时间
	 * 
	 * @param tokenexpiretime
	 *            指定用户的token过期时间
	 */
	public void setTokenexpiretime(String tokenexpiretime) {
		this.tokenexpiretime = tokenexpiretime;
	}

	/**
	 * 获取指定用户的token内容
	 * 
	 * @return 指定用户的token内容
	 */
	public String getUsertoken() {
		// Token, MAC, terminal type and terminal IP start as empty strings, while the other fields
		// start as null; callers can read these four without a null check unless a setter has
		// stored null.
		return usertoken;
	}

	/**
	 * Returns the terminal IP address; empty string until set.
	 */
	public String getStbip() {
		return stbip;
	}

	/**
	 * Stores the terminal IP address as given, with no format check.
	 */
	public void setStbip(String stbip) {
		this.stbip = stbip;
	}

	/**
	 * 设置指定用户的token内容
	 * 
	 * @param usertoken
	 *            指定用户的token内容
	 */
	public void setUsertoken(String usertoken) {
		this.usertoken = usertoken;
	}

	/**
	 * 获取指定用户的终端的MAC地址
	 * 
	 * @return 指定用户的终端的MAC地址
	 */
	public String getMac() {
		return mac;
	}

	/**
	 * 设置指定用户的终端的MAC地址
	 * 
	 * @param mac
	 *            指定用户的终端的MAC地址
	 */
	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * 获取指定用户的终端的类型和版本，格式为：类型,版本
	 * 
	 * @return 指定用户的终端的类型
	 */
	public String getStbtype() {
		// The value is stored and returned as given; the comma-separated type and version are
		// neither split nor checked here.
		return stbtype;
	}

	/**
	 * 设置指定用户的终端的类型和版本，格式为：类型,版本
	 * 
	 * @param stbtype
	 *            指定用户的终端的类型
	 */
	public void setStbtype(String stbtype) {
		this.stbtype = stbtype;
	}

	/**
	 * 打印
	 */
	public String toString() {
		// Every field is printed in a fixed order; null fields appear as the text null, and the
		// empty defaults leave nothing after the equals sign.
		StringBuffer bf = new StringBuffer();
		bf.append("UserPosition[").append("action=").append(action);
		bf.append(",userid=").append(userID).append(",epgid=").append(epgid);
		bf.append(",epgip=").append(epgip).append(",epgport=").append(epgport);
		bf.append(",usertoke=").append(usertoken).append(",mac=").append(mac);
		bf.append(",stbip=").append(stbip);
		bf.append(",stbtype=").append(stbtype).append(",tokenexpiretime=")
				.append(tokenexpiretime);
		bf.append(",sessionID=").append(sessionID)
				.append("].");
		return bf.toString();
	}
}

/*
 * Serializable payload carried through the breakpoint relay. It holds a source user and session, a
 * list of target users and sessions, and one add or delete operation over an array of breakpoint
 * records. BreakpointHandler copies it once per user position with cloneObject and gives each copy
 * its own one-entry target list before forwarding it.
 */
package com.huawei.iptvmw.datarelay.breakpoint;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * <p>SMS用户断点业务数据类型。包括了对断点进行操作的对象信息和操作请求起始信息</p>
 */
public class BreakpointObject implements Serializable {

	private static final long serialVersionUID = 8521609443161930534L;
	/**
	 * 用于标示源和目标：orignal和target
	 */

	private OperateBreakpoints opreateBreakpoints;
	/**
	 * Source of the request; BreakpointHandler.getRelatedPositions reads its userId to look up
	 * positions, so it must be set before the payload is handled.
	 */
	private MsgInfo msgInfo;
	/**
	 * Receivers of the payload; on each forwarded copy BreakpointHandler replaces this with a list
	 * holding exactly one user and session.
	 */
	private List<MsgInfo> targetMsgs;

	public OperateBreakpoints getOpreateBreakpoints() {
		return opreateBreakpoints;
	}

	public void setOpreateBreakpoints(OperateBreakpoints opreateBreakpoints) {
		this.opreateBreakpoints = opreateBreakpoints;
	}

	public List<MsgInfo> getTargetMsgs() {
		return targetMsgs;
	}

	public void setTargetMsgs(List<MsgInfo> targetMsgs) {
		this.targetMsgs = targetMsgs;
	}

	public MsgInfo getMsgInfo() {
		return msgInfo;
	}

	public void setMsgInfo(MsgInfo msgInfo) {
		this.msgInfo = msgInfo;
	}

	/**
	 * 该类用于记录消息来源和目标。
	 */
	public static class MsgInfo implements Serializable {
		private static final long serialVersionUID = -6583493204055558376L;
		private String userId;
		private String sessionId;

		public MsgInfo(String userId, String sessionId) {
			this.sessionId = sessionId;
			this.userId = userId;
		}

		public String getSessionId() {
			return sessionId;
		}

		public void setSessionId(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}

	/**
	 * One breakpoint record; every field is a plain string, stored as given with no parsing or
	 * checks here.
	 */
	public static class Breakpoint implements Serializable {
		private static final long serialVersionUID = 3752653187882020164L;
		private String breakpoint;
		private String userSn;
		private String contentId;
		private String updateTime; 
		private String contentType;
		private String code;
		private String endNum;
		
		private final String delimiter = "|";

		public void setUserSn(String userSn) {
			this.userSn = userSn;
		}
		public String getUserSn() {
			return userSn;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public String getBreakpoint() {
			return breakpoint;
		}
		
		public void setBreakpoint(String breakpoint) {
			this.breakpoint = breakpoint;
		}

		public String getContentId() {
			return contentId;
		}
		
		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public String getCode() {
			return code;
		}

		public void setContentId(String contentId) {
			this.contentId = contentId;
		}

		public String getContentType() {
			return contentType;
		}

		public void setCode(String code) {
			this.code = code;
		}
		
		public String getEndNum() {
			return endNum;
		}
		
		public void setEndNum(String endNum) {
			this.endNum = endNum;
		}
		
		public void setContentType(String contentType) {
			this.contentType = contentType;
		}

		@Override
		public String toString() {
			// endNum is left out of this text, so two records differing only in endNum print the
			// same.
			return "Breakpoint [userSn=" + userSn + ", breakpoint="
					+ breakpoint + ", updateTime=" + updateTime + ", contentId=" + contentId
					+ ", code=" + code + ", contentType=" + contentType + "]";
		}

		
	}

	/**
	 * Pairs one operation with the whole array of breakpoints it applies to, so an add and a
	 * delete cannot share one payload.
	 */
	public static class OperateBreakpoints implements Serializable {
		private static final long serialVersionUID = -3900113810112423997L;
		private BreakOperation operate;
		private Breakpoint[] breakpoints;

		public Breakpoint[] getBreakpoints() {
			return breakpoints;
		}

		public void setBreakpoints(Breakpoint[] breakpoints) {
			this.breakpoints = breakpoints;
		}

		public BreakOperation getOperate() {
			return operate;
		}

		public void setOperate(BreakOperation operate) {
			this.operate = operate;
		}
	}

	/**
	 * Shallow copy: the clone shares the same OperateBreakpoints, MsgInfo and target list objects
	 * with this one, so changing those objects through either copy shows in both. Only replacing a
	 * field, as setTargetMsgs does on each clone, stays local to that copy.
	 */
	public BreakpointObject cloneObject() {
		BreakpointObject cloneObj = new BreakpointObject();
		cloneObj.setOpreateBreakpoints(opreateBreakpoints);
		cloneObj.setMsgInfo(msgInfo);
		cloneObj.setTargetMsgs(targetMsgs);
		return cloneObj;
	}
}

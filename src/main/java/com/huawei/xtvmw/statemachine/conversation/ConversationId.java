/*
 * Wraps a string as a conversation identifier whose equality, hash and text form all come from
 * that string.
 */
package com.huawei.xtvmw.statemachine.conversation;

public class ConversationId {

	private final String id;

	public ConversationId(String id) {
		this.id = id;
	}

	public String getIdStr() {
		return id;
	} 
	@Override
	public boolean equals(Object conv) {
		if (conv instanceof ConversationId) {
			ConversationId con = (ConversationId) conv;
			// Equal only when both strings are non-null and equal, so two ids built from null
			// never compare equal.
			if(getIdStr() != null && con.getIdStr() != null)
				return getIdStr().equals(con.getIdStr());
			
			return false;
		}
		return false;
	}
	@Override
	public int hashCode() {
		return id.hashCode();
	}
	@Override
	public String toString() {
		return getIdStr();
	}
	
	
}

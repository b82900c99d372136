/*
 * Multiscreen payload holding an array of favorite records, each with content, domain, type, time,
 * operator type and ID fields. clone builds a new object for the given user that shares the same
 * favorites array and keeps the source terminal. AbstractMutualHandler relies on this to address
 * one copy per user position.
 */
package com.huawei.iptvmw.datarelay.multiscreen;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户收藏对象
 * 
 */
public class FavoriteObject extends AbstractMultiScreenObject
{
	private static final long serialVersionUID = 3435785648870108774L;

    /**
     * Serializable record whose fields stay null or 0 until set; toString prints one field per
     * CRLF-terminated line.
     */
    public static class Favorite implements Serializable
	{
        private static final long serialVersionUID = -6656065763350801157L;

        private String uicId;

		private String collectTime;

		private String contentId;

		private String bizDomain;

		private String contentType;
        
		/**
		 * Stored and printed as given; no value range is checked here.
		 */
		private int operatorType;

		public String getUicId()
		{
			return uicId;
		}

		public void setUicId(String uicId)
		{
			this.uicId = uicId;
		}

		public String getCollectTime()
		{
			return collectTime;
		}

		public void setCollectTime(String collectTime)
		{
			this.collectTime = collectTime;
		}

		public String getContentId()
		{
			return contentId;
		}

		public void setContentId(String contentId)
		{
			this.contentId = contentId;
		}

		public String getBizDomain()
		{
			return bizDomain;
		}

		public void setBizDomain(String bizDomain)
		{
			this.bizDomain = bizDomain;
		}

		public String getContentType()
		{
			return contentType;
		}

		public void setContentType(String contentType)
		{
			this.contentType = contentType;
		}
		
		public int getOperatorType()
        {
            return operatorType;
        }

        public void setOperatorType(int operatorType)
        {
            this.operatorType = operatorType;
        }

        public String toString()
        {
            StringBuilder sb = new StringBuilder();
            sb.append("operatorType=").append(this.operatorType).append("\r\n");
            sb.append("contentType=").append(this.contentType).append("\r\n");
            sb.append("bizDomain=").append(this.bizDomain).append("\r\n");
            sb.append("contentId=").append(this.contentId).append("\r\n");
            sb.append("collectTime=").append(this.collectTime).append("\r\n");
            sb.append("uicId=").append(this.uicId).append("\r\n");
            
            return sb.toString();
        }
	}

	/**
	 * Null until set, in which case toString prints favorites=null.
	 */
	private Favorite[] favorites = null;

	public Favorite[] getFavorites()
	{
		return favorites;
	}

	public void setFavorites(Favorite[] favorites)
	{
		this.favorites = favorites;
	}

	public MutliScreenObject clone(String userId)
	{
		FavoriteObject obj = new FavoriteObject();
		// The array reference itself is passed, so the original and every clone see the same
		// Favorite objects, and a change to one shows in all.
		obj.setFavorites(this.getFavorites());
		obj.setUserId(userId);
		obj.setSrcTerminal(this.getSrcTerminal());
		return obj;
	}

	/**
	 * Appends the base fields, then userId a second time and the favorites through
	 * Arrays.toString, which calls each Favorite's toString.
	 */
	public String toString()
	{
	    StringBuilder sb = new StringBuilder();
        sb.append(super.toString()).append("\r\n");
        sb.append("userId=").append(this.userId).append("\r\n");
        sb.append("favorites=").append(Arrays.toString(this.favorites)).append("\r\n");
        
        return sb.toString();
	}
}

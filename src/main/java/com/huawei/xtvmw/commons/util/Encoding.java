package com.huawei.xtvmw.commons.util;

public class Encoding{
	
	/**
	 * 是否解码;
	 */
	private boolean encodeFlag;
	
	/**
	 * 默认编码格式;
	 */
	private String defaultEncoding;
	
	/**
	 * 编码模式;
	 */
	private int encodeMode;
	
	/**
	 * 被解码编码;
	 */
	private String fromEncoding;
	
	/**
	 * 目的编码;
	 */
	private String toEncoding;
	 
	/**
	 * 设置默认编码类型;
	 * @param defaultEncoding
	 */
	public void setDefaultEncoding(String defaultEncoding) {
		this.defaultEncoding = defaultEncoding;
	}

	/**
	 * 设置编码模式;
	 * @param encodeMode
	 */
	public void setEncodeMode(int encodeMode) {
		this.encodeMode = encodeMode;
	}

	/**
	 * 设置被解码编码;
	 * @param fromEncoding
	 */
	public void setFromEncoding(String fromEncoding) {
		this.fromEncoding = fromEncoding;
	}

	/**
	 * 设置目标编码;
	 * @param toEncoding
	 */
	public void setToEncoding(String toEncoding) {
		this.toEncoding = toEncoding;
	}

	/**
	 * 设置是否解码;
	 * @param encodeFlag
	 */
	public void setEncodeFlag(boolean encodeFlag) {
		this.encodeFlag = encodeFlag;
	}

	/**
	 * 获取默认编码格式
	 * @return
	 */
	public String getDefaultEncoding() {
		return defaultEncoding;
	}

	/**
	 * 获取编码模式;
	 * @return
	 */
	public int getEncodeMode() {
		return encodeMode;
	}

	/**
	 * 获取被编码编码;
	 * @return
	 */
	public String getFromEncoding() {
		return fromEncoding;
	}

	/**
	 * 获取目的形编码;
	 * @return
	 */
	public String getToEncoding() {
		return toEncoding;
	}

	/**
	 * 获取是否解码;
	 * @return
	 */
	public boolean isEncodeFlag() {
		return encodeFlag;
	}

}

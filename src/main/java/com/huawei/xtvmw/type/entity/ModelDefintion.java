/*
 * Holds descriptive metadata for a model (author, description, publication date, version),
 * reachable from TypeDefinition through getModelDefintion, with only accessors and a toString.
 */
package com.huawei.xtvmw.type.entity;

import com.huawei.xtvmw.commons.util.StringUtil;

import java.util.Date;

public class ModelDefintion {
	private String author;
	private String description;
	/**
	 * The Date object is stored and returned as the same reference, so changing it outside this
	 * class changes this record.
	 */
	private Date publishedDate;
	private String version;

	public ModelDefintion(String author, String description, Date publishedDate, String version) {
		super();
		this.author = author;
		this.description = description;
		this.publishedDate = publishedDate;
		this.version = version;
	}

	/**
	 * Leaves all four fields null, so every getter must be expected to return null.
	 */
	public ModelDefintion() {
		super();
		this.author = null;
		this.description = null;
		this.publishedDate = null;
		this.version = null;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getDescription() {
		return description;
	}

	public final Date getPublishedDate() {
		return publishedDate;
	}

	public final String getVersion() {
		return version;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setPublishedDate(Date publishedDate) {
		this.publishedDate = publishedDate;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString(){
		return StringUtil.toString(this);
	}
}

package com.huawei.xtvmw.type.entity;

/**
 * The id of a type definition. It carries what a property does (name, type, converter, alias)
 * plus the strategy that generates new ids.
 */
public class IdDefintion extends PropertyDefinition {
	/**
	 * Null unless the id element names a non-blank generate-strategy.
	 */
	private String generateStrategy;

	public String getGenerateStrategy() {
		return generateStrategy;
	}

	public void setGenerateStrategy(String generateStrategy) {
		this.generateStrategy = generateStrategy;
	}
}

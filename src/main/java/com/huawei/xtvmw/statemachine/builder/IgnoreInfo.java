/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.huawei.xtvmw.statemachine.builder;

public class IgnoreInfo
{

}

package com.privelix.sdk.util;

/**
 * sdk_cfg.json的字段名称定义
 * 另外，平台的委托类，真是名称定义所在
 */
public final class SdkCfgKey {
	/********* 委托名称 *********/
	/** Android平台Activity委托类全名 */
	public static final String NameDelegateActivity			= "delegate_activity";
	/** Android平台Application委托类全名 */
	public static final String NameDelegateApplication		= "delegate_application";
	
	/********* 读取相关 *********/
	/**	sdk_cfg.json文件路径 */
	public static final String FilePathSdkCfg				= "sdk_cfg.json";
}

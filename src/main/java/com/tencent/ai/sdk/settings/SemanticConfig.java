/*
 * Integer constants for semantic requests: a configuration key range of 2000 to 2999 with the
 * environment type at 2001, and session flags 1, 2, 4, 8 and 16. The flags use one bit each so
 * they can be ORed; 1 | 4 = 5 clears the previous session and skips ASR. Request types are
 * numbered 1 to 5 in declaration order.
 */
package com.tencent.ai.sdk.settings;

public class SemanticConfig {

	
	/**
	 * 配置：在线语义后台策略(int)
	 * 语音云端配置
	 */
	private static int AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN = 2000;
	/**
	 * Upper end of the online configuration key range; only the lower end feeds another constant
	 * here.
	 */
	private static final int AISDK_CONFIG_SEMANTIC_ONLINE_END = 2999;

	/**
	 * 表示当前使用哪一个业务的在线后台
	 */
	public static int AISDK_CONFIG_SEMANTIC_ENV_TYPE = AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN + 1;
	
	/**
	 * 是否清上一轮会话
	 */
	public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = 1;
	
	/**
	 * 是否退出当前会话
	 */
	public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION = 2;
	
	/**
	 * 是否不经过ASR直接请求语义
	 */
	public static int AISDK_FLAG_SEMANTIC_NOT_ASR = 4;
	
	/**
	 * 强制清除会话
	 */
	public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = 8;
	
	/**
	 * 不保存本轮会话
	 */
	public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = 16;
	
	/**
	 * 带缓存的语义请求
	 */
	public static int AISDK_SEMANTIC_REQ_TYPE_TEXT = 1;
	
	/**
	 * 表示当前使用语义输入类型为语义输入header结构
	 */
	public static int AISDK_SEMANTIC_REQ_TYPE_SEMANTIC = AISDK_SEMANTIC_REQ_TYPE_TEXT + 1;
	
	/**
	 * 复杂语义
	 */
	public static int AISDK_SEMANTIC_REQ_TYPE_COMPLEX_SEMANTIC = AISDK_SEMANTIC_REQ_TYPE_SEMANTIC + 1;
	
	/**
	 * 缓存资源请求
	 */
	private static final int AISDK_SEMANTIC_REQ_TYPE_RESOURCE_URL = AISDK_SEMANTIC_REQ_TYPE_COMPLEX_SEMANTIC + 1;
	
	/**
	 * 立即缓存资源请求
	 */
	private static final int AISDK_SEMANTIC_REQ_TYPE_TEXT_EX = AISDK_SEMANTIC_REQ_TYPE_RESOURCE_URL + 1;
}

package com.iflytek.cloud.i18n;

/**
 * Simplified Chinese text tables. MessageLookup starts from these and keeps them for every locale
 * that is not exactly Locale.US or Locale.TRADITIONAL_CHINESE, so they are also the default
 * language.
 */
public class SimplifiedChineseStrings 
{
	/**
	 * Labels are looked up by position, not by name. The same index must mean the same label in
	 * EnglishStrings and TraditionalChineseStrings, so an insertion here has to be repeated at the
	 * same slot in both.
	 */
	public static String[] uiLabels = 
		{
			"\u4f7f\u7528\u5e2e\u52a9", //使用帮助
			"\u6b63\u5728\u8fde\u63a5\u670d\u52a1\u5668...", //正在连接服务器...
			"\u503e\u542c\u4e2d", //倾听中
			"\u8bc6\u522b\u4e2d", //识别中
			"\u6b63\u5728\u83b7\u53d6\u97f3\u9891...", //正在获取音频...
			"\u9519\u8bef\u7801", //错误码
			"Sonora\u8bed\u97f3\u5408\u6210", //语音合成
			"\u6b63\u5728\u4e0a\u4f20\u6570\u636e", //正在上传数据
		};	
	
	/**
	 * The array index is the error code, so the 71 entries cover codes 0 to 70.
	 * MessageLookup.getErrorMessage returns an entry only for codes 1 to length minus 1, so slot 0
	 * is never shown. New codes go on the end, in all three language classes. Inserting in the
	 * middle would shift every later code. If one language's array is shorter, the codes it lacks
	 * get the fallback message in that language.
	 */
	public static String[] errorMessages = 
		{   
			"", /* 0 */
			"\u6ca1\u6709\u68c0\u67e5\u5230\u7f51\u7edc", /* 1:没有检查到网络 */
			"\u83b7\u53d6\u7ed3\u679c\u8d85\u65f6", /* 2:获取结果超时 */
			"\u7f51\u7edc\u8fde\u63a5\u53d1\u751f\u5f02\u5e38", /* 3:网络连接发生异常 */
			"\u672a\u8bbe\u7f6e\u6709\u6548\u6743\u9650", /* 4:未设置有效权限 */
			"\u65e0\u6cd5\u89e3\u6790\u7684\u7ed3\u679c", /* 5:无法解析的结果 */
			"\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1,\u8bf7\u68c0\u67e5\u7f51\u7edc", /* 6:无法连接服务,请检查网络 */
			"\u65e0\u6548\u7684\u53c2\u6570", /* 7:无效的参数 */
			"\u53d1\u751f\u672a\u77e5\u9519\u8bef", /* 8:发生未知错误 */
			"\u542f\u52a8\u5f55\u97f3\u5931\u8d25", /* 9:启动录音失败 */
			"\u6ca1\u6709\u5339\u914d\u7684\u7ed3\u679c", /* 10:没有匹配的结果 */
			"\u60a8\u597d\u50cf\u6ca1\u6709\u8bf4\u8bdd\u54e6", /* 11:您好像没有说话哦 */
			
			"\u65e0\u6cd5\u652f\u6301\u7684\u7f16\u7801\u683c\u5f0f", /* 12:无法支持的编码格式 */
			"\u65e0\u6709\u6548\u7684\u6587\u672c\u4fe1\u606f", /* 13:无有效的文本信息 */
			"\u65e0\u6cd5\u8bfb\u5199\u6587\u4ef6", /* 14:无法读写文件 */
			"\u64ad\u653e\u97f3\u9891\u9519\u8bef", /* 15:播放音频错误 */
			"\u5185\u5b58\u4e0d\u8db3", /* 16:内存不足 */
			"\u6587\u672c\u8fc7\u957f", /* 17:文本过长 */
			"\u7528\u6237\u6821\u9a8c\u5931\u8d25", /* 18:用户校验失败 */
			"\u7f51\u7edc\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019", /* 19:网络繁忙，请稍候 */
			"\u4e0a\u4f20\u6570\u636e\u683c\u5f0f\u4e0d\u6b63\u786e", /* 20:上传数据格式不正确 */
			"\u672a\u627e\u5230\u6709\u6548\u7684\u8bed\u6cd5\u6587\u4ef6", /* 21:未找到有效的语法文件 */
			"\u65e0\u6cd5\u627e\u5230\u672c\u5730\u8d44\u6e90", /* 22:无法找到本地资源 */
			"\u65e0\u6548\u7684\u7528\u6237\u540d", /* 23:无效的用户名 */
			"\u5bc6\u7801\u9519\u8bef", /* 24:密码错误 */
			"\u672a\u7ecf\u6388\u6743\u7684\u8bed\u97f3\u5e94\u7528", /* 25:未经授权的语音应用 */
			"\u7cfb\u7edf\u672a\u5b89\u88c5\u6d4f\u89c8\u5668\uff0c\u8bf7\u5b89\u88c5\u540e\u518d\u67e5\u770b", /* 26:系统未安装浏览器，请安装后再查看 */
			"\u5f15\u64ce\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u5019", /* 27:引擎繁忙，请稍候 */
			"\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25", /* 28:引擎初始化失败 */
			"\u7ec4\u4ef6\u672a\u5b89\u88c5", /* 29:组件未安装 */
			"\u672c\u5730\u5f15\u64ce\u9519\u8bef", /* 30:本地引擎错误 */
			"\u811a\u672c\u8fd0\u884c\u9519\u8bef", /* 31:脚本运行错误 */
			"\u65e0\u6548\u7684\u6388\u6743", /* 32:无效的授权 */
			"\u60a8\u597d\u50cf\u6ca1\u6709\u4f20\u56fe\u7247\u54e6", /* 33:您好像没有传图片哦 */
			"\u60a8\u7684\u56fe\u7247\u4e2d\u672a\u68c0\u6d4b\u5230\u5185\u5bb9", /* 34:您的图片中未检测到内容 */
			"\u65e0\u8bed\u97f3\u6216\u97f3\u91cf\u592a\u5c0f", /* 35:无语音或音量太小 */
			"\u4fe1\u566a\u6bd4\u4f4e\u6216\u6709\u6548\u8bed\u97f3\u8fc7\u77ed", /* 36:信噪比低或有效语音过短 */
			"\u975e\u8bd5\u5377\u6570\u636e", /* 37:非试卷数据 */
			"\u8bd5\u5377\u5185\u5bb9\u6709\u8bef", /* 38:试卷内容有误 */
			"\u5f55\u97f3\u683c\u5f0f\u6709\u8bef", /* 39:录音格式有误 */
			"\u5176\u4ed6\u8bc4\u6d4b\u6570\u636e\u5f02\u5e38", /* 40:其他评测数据异常 */
			"\u8bd5\u5377\u683c\u5f0f\u6709\u8bef", /* 41:试卷格式有误 */
			"\u5b58\u5728\u672a\u767b\u5f55\u8bcd", /* 42:存在未登录词 */
			
			"\u672a\u68c0\u6d4b\u5230\u4eba\u8138 ", /* 43:未检测到人脸 [人脸检测] */
			"\u4eba\u8138\u5411\u5de6\u504f ", /* 44:人脸向左偏 [人脸检测] */
			"\u4eba\u8138\u5411\u53f3\u504f ", /* 45:人脸向右偏 [人脸检测] */
			"\u4eba\u8138\u987a\u65f6\u9488\u65cb\u8f6c", /* 46:人脸顺时针旋转 [人脸检测] */
			"\u4eba\u8138\u9006\u65f6\u9488\u65cb\u8f6c", /* 47:人脸逆时针旋转 [人脸检测] */
			"\u56fe\u7247\u5c3a\u5bf8\u9519\u8bef", /* 48:图片尺寸错误 [人脸检测] */
			"\u56fe\u7247\u5149\u7167\u5f02\u5e38", /* 49:图片光照异常 [人脸检测] */
			"\u4eba\u8138\u88ab\u906e\u6321", /* 50:人脸被遮挡 [人脸检测] */
			"\u975e\u6cd5\u6a21\u578b\u6570\u636e", /* 51:非法模型数据 [人脸检测] */
					
			"\u8f93\u5165\u6570\u636e\u7c7b\u578b\u975e\u6cd5", /* 52:输入数据类型非法 [声纹识别] */
			
			"\u8f93\u5165\u7684\u6570\u636e\u4e0d\u5b8c\u6574", /* 53:输入的数据不完整 [声纹识别] */
			"\u8f93\u5165\u7684\u6570\u636e\u8fc7\u591a", /* 54:输入的数据过多 [声纹识别] */
			
			"\u5185\u6838\u5f02\u5e38", /* 55:内核异常 [声纹识别] */
			"rgn\u8d85\u8fc7\u6700\u5927\u652f\u6301\u6b21\u65709", /* 56:rgn超过最大支持次数9 [声纹识别] */
			
			"\u97f3\u9891\u6ce2\u5f62\u53d1\u751f\u622a\u5e45", /* 57:音频波形发生截幅 [语音评测] */
			"\u592a\u591a\u566a\u97f3", /* 58:太多噪音 [语音评测] */
			"\u58f0\u97f3\u592a\u5c0f", /* 59:声音太小 [语音评测] */
			"\u6ca1\u68c0\u6d4b\u5230\u97f3\u9891", /* 60:没检测到音频 [语音评测] */
			"\u97f3\u9891\u592a\u77ed", /* 61:音频太短 [语音评测] */
			"\u97f3\u9891\u5185\u5bb9\u4e0e\u7ed9\u5b9a\u6587\u672c\u4e0d\u4e00\u81f4", /* 62:音频内容与给定文本不一致 [语音评测] */
			"\u97f3\u9891\u957f\u5ea6\u8fbe\u4e0d\u5230\u81ea\u7531\u8bf4\u7684\u8981\u6c42", /* 63:音频长度达不到自由说的要求 [语音评测] */
			
			"\u6a21\u578b\u6570\u636e\u4e0d\u5b58\u5728", /* 64:模型数据不存在 */
			"\u6a21\u578b\u6570\u636e\u6b63\u5728\u751f\u6210", /* 65:模型数据正在生成 */
			"\u6a21\u578b\u6216\u8bb0\u5f55\u5df2\u5b58\u5728", /* 66:模型或记录已存在 */
			"\u6307\u5b9a\u7684\u7ec4\u4e0d\u5b58\u5728", /* 67:指定的组不存在 */
			"\u7a7a\u7ec4", /* 68:空组 */
			"\u7ec4\u5185\u6ca1\u6709\u8be5\u7528\u6237", /* 69:组内没有该用户 */
			"\u8fbe\u5230\u6570\u91cf\u4e0a\u9650", /* 70:达到数量上限 */
		};
	
	/**
	 * Slot 0 is the error-code label. Slot 1 is the fallback that getErrorMessage returns for an
	 * unknown code, so it must stay at index 1.
	 */
	public static String[] codeMessages = 
		{
			"\u9519\u8bef\u7801", /*错误码*/
			"\u53d1\u751f\u672a\u77e5\u9519\u8bef", /*发生未知错误*/
		};
}

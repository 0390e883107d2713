package com.iflytek.cloud.i18n;

/**
 * English tables. MessageLookup chooses these only when its locale equals Locale.US exactly; en_GB
 * or a bare English locale gets simplified Chinese instead.
 */
public class EnglishStrings 
{
	/**
	 * Labels are looked up by position and run parallel to uiLabels in the two Chinese classes, so
	 * keep the same count and order here.
	 */
	public static String[] uiLabels = 
		{
			"Help", /*使用帮助*/
			"Connecting server...", /*正在连接服务器...*/
			"Speak now", /*请说话*/
			"Getting result...", /*正在获取结果...*/
			"Getting audio...", /*正在获取音频...*/
			"Error", /*错误码*/
			"Sonora TTS", /*语音合成*/
			"Uploading data", /*正在上传数据*/
		};	
	
	/**
	 * The index is the error code, from 0 to 70, and slot 0 is never returned. Keep the length
	 * equal to the Chinese tables so every code resolves in every language. Append new codes at
	 * the end so existing codes keep their index.
	 */
	public static String[] errorMessages = 
		{   
			"", /* 0 */
			"Network failure", /* 1;网络错误 */
			"Access result timeout", /* 2;获取结果超时 */
			"Invalid network connection", /* 3;不合法的网络连接 */
			"Permission denied", /* 4;没有权限 */
			"Invalid result", /* 5;不合法的结果 */
			"Connect to server failed", /* 6;连接服务器失败 */
			"Invalid parameter", /* 7;不合法的参数 */
			"Unexpected error", /* 8;不期望的错误 */
			"Recording failed", /* 9;录音启动失败 */
			
			"No match", /* 10;没有匹配的结果 */
			"No speech detected", /* 11;没有检测到音频 */
			"Coding error", /* 12;无法支持的编码格式 */
			"Invalid text", /* 13;无有效的文本信息 */
			"Open file failed", /* 14;无法读写文件 */
			"Audioplayer error", /* 15;播放音频错误 */
			"Out of memory", /* 16;内存不足 */
			"Text overflow", /* 17;文本过长 */
			"Login check failed", /* 18;用户校验失败 */
			"Network is busy", /* 19;网络繁忙，请稍候 */

			"Invalid data", /* 20;上传数据格式不正确 */
			"Invalid grammar", /* 21;未找到有效的语法文件 */
			"Local resource failed", /* 22;无法找到本地资源 */
			"invalid user", /* 23;无效的用户名 */
			"invalid password", /* 24;密码错误 */
			"Permission denied VoiceApp", /* 25;未经授权的语音应用 */
			"Browser not installed", /* 26;系统未安装浏览器，请安装后再查看 */
			"engine busy,please wait", /* 27;引擎繁忙，请稍候 */
			"engine init fail", /* 28;引擎初始化失败 */
			"engine not installed", /* 29;组件未安装 */
			
			"local engine error", /* 30;本地引擎错误 */
			"script error", /* 31;脚本运行错误 */
			"invalid authorization", /* 32;无效的授权 */
			"No picture detected", /* 33;您好像没有传图片哦 */
			"Picture no content", /* 34;您的图片中未检测到内容 */
			"Silent or low volume", /*35;无语音或音量太小*/
			"Noisy or short audio", /*36;信噪比低或有效语音过短*/
			"Not paper data", /* 37;非试卷数据 */
			"Wrong paper content", /* 38;试卷内容有误 */
			"Wrong audio format", /* 39;录音格式有误 */
			
			"Other data exception", /* 40;其他评测数据异常 */
			"Wrong paper format", /* 41;试卷格式有误 */
			"Exist unlisted word", /* 42;存在未登录词 */
				
			"Face not detected", /* 43：未检测到人脸  [人脸检测]*/
			"Face inclined to left", /* 44：人脸向左偏  [人脸检测]*/
			"Face inclined to right", /* 45：人脸向右偏  [人脸检测]*/
			"Face clockwise rotated", /* 46：人脸顺时针旋转 [人脸检测]*/
			"Face anti-clockwise rotated", /* 47：人脸逆时针旋转 [人脸检测]*/
			"Wrong image size", /* 48：图片尺寸错误 [人脸检测]*/
			"Abnormal illumination", /* 49：图片光照异常 [人脸检测]*/
			"Face occultation", /* 50：人脸被遮挡 [人脸检测]*/
			"Invalid model", /* 51：非法模型数据 [人脸检测]*/
					
			"Illegal input type" , /*52：输入数据类型非法 [声纹识别]*/
			
			"Incomplete input" , /*53：输入的数据不完整 [声纹识别]*/
			"Too much input data" , /*54：输入的数据过多 [声纹识别]*/
			
			"Kernel exception" , /*55：内核异常 [声纹识别]*/
			"Rgn exceeded 9" , /*56：Rgn exceeded 9 [声纹识别]*/
			
			"Truncated sonic wave" , /*57：音频波形发生截幅 [语音评测]*/
			"Too much noise" , /*58：太多噪音 [语音评测]*/
			"Low volume" , /*59：声音太小 [语音评测]*/
			"Zero audio" , /*60：没检测到音频 [语音评测]*/
			"Short audio" , /*61：音频太短 [语音评测]*/
			"Mismatching audio" , /*62：音频内容与给定文本不一致 [语音评测]*/
			"No enough audio" , /*63：音频长度达不到自由说的要求 [语音评测]*/
			
			"Model not found", /*模型数据不存在*/
			"Model is creating", /*模型数据正在生成*/
			"Already existed", /*模型或记录已存在*/
			"Group not existed", /*指定的组不存在*/
			"Group is empty", /*空组*/
			"User not in group", /*组内没有该用户*/
			"Overflow", /*达到数量上限*/

		};
	
	/**
	 * Slot 1 is the fallback that getErrorMessage returns for unknown error codes, so it must stay
	 * at index 1.
	 */
	public static String[] codeMessages = 
		{
			"Error code", /*错误码*/
			"Unexpected error", /*发生未知错误*/
		};
}

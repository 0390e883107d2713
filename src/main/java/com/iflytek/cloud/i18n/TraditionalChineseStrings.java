package com.iflytek.cloud.i18n;

/**
 * Traditional Chinese tables. MessageLookup chooses these only when its locale equals
 * Locale.TRADITIONAL_CHINESE, which is zh_TW. A zh_HK locale does not match and gets the
 * simplified Chinese tables.
 */
public class TraditionalChineseStrings 
{
	/**
	 * Labels are looked up by position and must line up index for index with uiLabels in
	 * SimplifiedChineseStrings and EnglishStrings. Adding or removing a label means doing the same
	 * at the same slot in all three.
	 */
	public static String[] uiLabels = 
		{
			"\u4f7f\u7528\u5e6b\u52a9", //使用幫助
			"\u6b63\u5728\u9023\u63a5\u670d\u52d9\u5668...", //正在連接服務器...
			"\u8acb\u8aaa\u51fa\u5167\u5bb9", //請說出內容
			"\u6b63\u5728\u7372\u53d6\u5167\u5bb9...", //正在獲取內容...
			"\u6b63\u5728\u7372\u53d6\u97f3\u983b...", //正在獲取音頻...
			"\u51fa\u932f", //出錯
			"Sonora\u8a9e\u97f3\u5408\u6210", //語音合成
			"\u6b63\u5728\u4e0a\u50b3\u6578\u64da", //正在上傳數據
		};
	
	/**
	 * The array index is the error code: the 71 entries map codes 0 to 70. getErrorMessage only
	 * serves codes 1 to length minus 1, so the empty slot 0 is never returned. Codes must stay in
	 * the same order as in the other two language classes, and new codes are appended. A length
	 * mismatch makes the codes this table lacks fall back to the generic message.
	 */
	public static String[] errorMessages = 
		{ 	
			"", /* 0 */
			"\u6c92\u6709\u6aa2\u67e5\u5230\u7db2\u7d61", /* 1:沒有檢查到網絡 */
			"\u7372\u53d6\u7d50\u679c\u8d85\u6642", /* 2:獲取結果超時 */
			"\u7db2\u7d61\u9023\u63a5\u767c\u751f\u7570\u5e38", /* 3:網絡連接發生異常 */
			"\u672a\u8a2d\u7f6e\u6709\u6548\u6b0a\u9650", /* 4:未設置有效權限 */
			"\u7121\u6cd5\u89e3\u6790\u7684\u7d50\u679c", /* 5:無法解析的結果 */
			"\u7121\u6cd5\u9023\u63a5\u670d\u52d9\uff0c\u8acb\u6aa2\u67e5\u7db2\u7d61", /* 6:無法連接服務，請檢查網絡 */
			"\u7121\u6548\u7684\u53c3\u6578", /* 7:無效的參數 */
			"\u767c\u751f\u672a\u77e5\u932f\u8aa4", /* 8:發生未知錯誤 */
			"\u555f\u52d5\u9304\u97f3\u5931\u6557", /* 9:啟動錄音失敗 */

			"\u6c92\u6709\u5339\u914d\u7684\u7d50\u679c", /* 10:沒有匹配的結果 */
			"\u60a8\u597d\u50cf\u6c92\u6709\u8aaa\u8a71\u54e6", /* 11:您好像沒有說話哦 */
			"\u7121\u6cd5\u652f\u6301\u7684\u7de8\u78bc\u683c\u5f0f", /* 12:無法支持的編碼格式 */
			"\u7121\u6709\u6548\u7684\u6587\u672c\u4fe1\u606f", /* 13:無有效的文本信息 */
			"\u7121\u6cd5\u8b80\u5beb\u6587\u4ef6", /* 14:無法讀寫文件 */
			"\u64ad\u653e\u97f3\u983b\u932f\u8aa4", /* 15:播放音頻錯誤 */
			"\u5167\u5b58\u4e0d\u8db3", /* 16:內存不足 */
			"\u6587\u672c\u904e\u9577", /* 17:文本過長 */
			"\u7528\u6236\u6821\u9a57\u5931\u6557", /* 18:用戶校驗失敗 */
			"\u7db2\u7d61\u7e41\u5fd9\uff0c\u8acb\u7a0d\u5f8c", /* 19:網絡繁忙，請稍後 */

			"\u4e0a\u50b3\u6578\u64da\u683c\u5f0f\u4e0d\u6b63\u78ba", /* 20:上傳數據格式不正確 */
			"\u672a\u627e\u5230\u6709\u6548\u7684\u8a9e\u6cd5\u6587\u4ef6", /* 21:未找到有效的語法文件 */
			"\u7121\u6cd5\u627e\u5230\u672c\u5730\u8cc7\u6e90", /* 22:無法找到本地資源 */
			"\u7121\u6548\u7684\u7528\u6236\u540d", /* 23:無效的用戶名 */
			"\u5bc6\u78bc\u932f\u8aa4", /* 24:密碼錯誤 */
			"\u672a\u7d93\u6388\u6b0a\u7684\u8a9e\u97f3\u61c9\u7528", /* 25:未經授權的語音應用 */
			"\u7cfb\u7d71\u672a\u5b89\u88dd\u700f\u89bd\u5668\uff0c\u8acb\u5b89\u88dd\u540e\u518d\u67e5\u770b", /* 26:系統未安裝瀏覽器，請安裝后再查看 */
			"\u5f15\u64ce\u7e41\u5fd9\uff0c\u8acb\u7a0d\u5019", /* 27:引擎繁忙，請稍候 */
			"\u5f15\u64ce\u521d\u59cb\u5316\u5931\u6557", /* 28:引擎初始化失敗 */
			"\u7d44\u4ef6\u672a\u5b89\u88dd", /* 29:組件未安裝 */

			"\u672c\u5730\u5f15\u64ce\u932f\u8aa4", /* 30:本地引擎錯誤 */
			"\u8173\u672c\u904b\u884c\u932f\u8aa4", /* 31:腳本運行錯誤 */
			"\u7121\u6548\u7684\u6388\u6b0a", /* 32:無效的授權 */
			"\u60a8\u597d\u50cf\u6c92\u6709\u50b3\u5716\u7247\u54e6", /* 33:您好像沒有傳圖片哦 */
			"\u60a8\u7684\u5716\u7247\u4e2d\u672a\u6aa2\u6e2c\u5230\u5167\u5bb9", /* 34:您的圖片中未檢測到內容 */
			"\u7121\u8a9e\u97f3\u6216\u97f3\u91cf\u592a\u5c0f", /* 35:無語音或音量太小 */
			"\u4fe1\u566a\u6bd4\u4f4e\u6216\u6709\u6548\u8a9e\u97f3\u904e\u77ed", /* 36:信噪比低或有效語音過短 */
			"\u975e\u8a66\u5377\u6578\u64da", /* 37:非試卷數據 */
			"\u8a66\u5377\u5167\u5bb9\u6709\u8aa4", /* 38:試卷內容有誤 */
			"\u9304\u97f3\u683c\u5f0f\u6709\u8aa4", /* 39:錄音格式有誤 */

			"\u5176\u4ed6\u8a55\u6e2c\u6578\u64da\u7570\u5e38", /* 40:其他評測數據異常 */
			"\u8a66\u5377\u683c\u5f0f\u6709\u8aa4", /* 41:試卷格式有誤 */
			"\u5b58\u5728\u672a\u767b\u9304\u8a5e", /* 42:存在未登錄詞 */
			
			"\u672a\u6aa2\u6e2c\u5230\u4eba\u81c9 ", /* 43:未檢測到人臉 [人脸检测] */
			"\u4eba\u81c9\u5411\u5de6\u504f ", /* 44:人臉向左偏 [人脸检测] */
			"\u4eba\u81c9\u5411\u53f3\u504f ", /* 45:人臉向右偏 [人脸检测] */
			"\u4eba\u81c9\u9806\u6642\u91dd\u65cb\u8f49", /* 46:人臉順時針旋轉 [人脸检测] */
			"\u4eba\u81c9\u9006\u6642\u91dd\u65cb\u8f49", /* 47:人臉逆時針旋轉 [人脸检测] */
			"\u5716\u7247\u5c3a\u5bf8\u932f\u8aa4", /* 48:圖片尺寸錯誤 [人脸检测] */
			"\u5716\u7247\u5149\u7167\u7570\u5e38", /* 49:圖片光照異常 [人脸检测] */
			"\u4eba\u81c9\u88ab\u906e\u64cb", /* 50:人臉被遮擋 [人脸检测] */
			"\u975e\u6cd5\u6a21\u578b\u6578\u64da", /* 51:非法模型數據 [人脸检测] */

			"\u8f38\u5165\u6578\u64da\u985e\u578b\u975e\u6cd5", /* 52:輸入數據類型非法 [声纹识别] */

			"\u8f38\u5165\u7684\u6578\u64da\u4e0d\u5b8c\u6574", /* 53:輸入的數據不完整 [声纹识别] */
			"\u8f38\u5165\u7684\u6578\u64da\u904e\u591a", /* 54:輸入的數據過多 [声纹识别] */

			"\u5167\u6838\u7570\u5e38", /* 55:內核異常 [声纹识别] */
			
			"rgn\u8d85\u904e\u6700\u5927\u652f\u6301\u6b21\u65789", /* 56:rgn超過最大支持次數9 [声纹识别] */

			"\u97f3\u983b\u6ce2\u5f62\u767c\u751f\u622a\u5e45", /* 57:音頻波形發生截幅 [语音评测] */
			"\u592a\u591a\u566a\u97f3", /* 58:太多噪音 [语音评测] */
			"\u8072\u97f3\u592a\u5c0f", /* 59:聲音太小 [语音评测] */
			"\u6c92\u6aa2\u6e2c\u5230\u97f3\u983b", /* 60:沒檢測到音頻 [语音评测] */
			"\u97f3\u983b\u592a\u77ed", /* 61:音頻太短 [语音评测] */
			"\u97f3\u983b\u5167\u5bb9\u8207\u7d66\u5b9a\u6587\u672c\u4e0d\u58f9\u81f4", /* 62:音頻內容與給定文本不壹致 [语音评测] */
			"\u97f3\u983b\u9577\u5ea6\u9054\u4e0d\u5230\u81ea\u7531\u8aaa\u7684\u8981\u6c42", /* 63:音頻長度達不到自由說的要求 [语音评测] */
	
			"\u6a21\u578b\u6578\u64da\u4e0d\u5b58\u5728", /* 64:模型數據不存在 */
			"\u6a21\u578b\u6578\u64da\u6b63\u5728\u751f\u6210", /* 65:模型數據正在生成 */
			"\u6a21\u578b\u6216\u8a18\u9304\u5df2\u5b58\u5728", /* 66:模型或記錄已存在 */
			"\u6307\u5b9a\u7684\u7d44\u4e0d\u5b58\u5728", /* 67:指定的組不存在 */
			"\u7a7a\u7d44", /* 68:空組 */
			"\u7d44\u5167\u6c92\u6709\u8a72\u7528\u6236", /* 69:組內沒有該用戶 */
			"\u9054\u5230\u6578\u91cf\u4e0a\u9650", /* 70:達到數量上限 */

		};
	
	/**
	 * Slot 0 is the error-code label. Slot 1 is what getErrorMessage returns for any code outside
	 * the table, so it must stay at index 1.
	 */
	public static String[] codeMessages = 
		{
			"\u932f\u8aa4\u78bc", /*錯誤碼*/
			"\u767c\u751f\u672a\u77e5\u932f\u8aa4", /*發生未知錯誤*/
		};
}

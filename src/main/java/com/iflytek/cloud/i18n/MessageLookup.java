/*
 * Maps numeric error codes and message keys to display strings from one of three locale tables,
 * picked by comparing the shared static locale; any locale other than US or traditional Chinese
 * uses the simplified Chinese tables.
 */
package com.iflytek.cloud.i18n;

import java.util.Locale;

public class MessageLookup 
{
	private static Locale locale = Locale.CHINA;
	
	public static String getErrorMessage(int errorCode)
	{
		String[] errorMessages = SimplifiedChineseStrings.errorMessages;
		if (locale.equals(Locale.US))
		{
			errorMessages = EnglishStrings.errorMessages;
		}
		else if (locale.equals(Locale.TRADITIONAL_CHINESE))
		{
			errorMessages = TraditionalChineseStrings.errorMessages;
		}
		
		// Index 0 holds an empty entry, so code 0, negative or too-large codes (for example 71)
		// fall back to codeMessages[1].
		if (0 < errorCode && errorCode < errorMessages.length)
		{
			return errorMessages[errorCode];
		}
		return MessageLookup.getCodeMessage(1);
	}
	
	public static String getCodeMessage(int key)
	{
		String[] codeMessages = SimplifiedChineseStrings.codeMessages;
		if (locale.equals(Locale.US))
		{
			codeMessages = EnglishStrings.codeMessages;
		}
		else if (locale.equals(Locale.TRADITIONAL_CHINESE))
		{
			codeMessages = TraditionalChineseStrings.codeMessages;
		}
		
		if (0 <= key && key < codeMessages.length)
		{
			return codeMessages[key];
		}
		return "";
	}
}

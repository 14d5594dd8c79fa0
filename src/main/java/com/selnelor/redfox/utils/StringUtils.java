package com.selnelor.redfox.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 *
 */
public class StringUtils {

	private StringUtils() {
		throw new AssertionError();
	}

	/**
	 * 判断字符串是否为null或长度为0
	 *
	 * @param s 待校验字符串
	 * @return {@code true}: 空<br> {@code false}: 不为空
	 */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 判断字符串是否为null或全为空格
	 *
	 * @param s 待校验字符串
	 * @return {@code true}: null或全空格<br> {@code false}: 不为null且不全空格
	 */
	public static boolean isBlank(String s) {
		return (s == null || s.trim().length() == 0);
	}

	/**
	 * 判断两字符串是否相等
	 *
	 * @param a 待校验字符串a
	 * @param b 待校验字符串b
	 * @return {@code true}: 相等<br>{@code false}: 不相等
	 */
	public static boolean isEquals(String a, String b) {
		return a == b || (a == null ? b == null : a.equals(b));
	}

	/**
	 * 判断字符串长度
	 *
	 * @param s 待校验字符串
	 * @return 字符串长度
	 */
	public static int length(CharSequence s) {
		return s == null ? 0 : s.length();
	}

	/**
	 * null转为长度为0的字符串
	 *
	 * @param s 待转字符串
	 * @return s为null转为长度为0字符串，否则不改变
	 */
	public static String nullStrToEmpty(Object s) {
		return (s == null ? "" : (s instanceof String ? (String) s : s.toString()));
	}

	/**
	 * 将字符串首字母转为大写
	 *
	 * @param s 待转字符串
	 * @return 首字母大写字符串
	 */
	public static String capitalizeFirstLetter(String s) {
		if (isEmpty(s)) {
			return s;
		}
		char c = s.charAt(0);
		return (!Character.isLetter(c) || Character.isUpperCase(c)) ? s
				: new StringBuilder(s.length())
				.append(Character.toUpperCase(c))
				.append(s.substring(1))
				.toString();
	}

	/**
	 * utf8编码
	 *
	 * @param s 待编码字符串
	 * @return utf8编码后字符串
	 */
	public static String utf8Encode(String s) {
		// Encodes only when the default-charset byte length differs from the char count, meaning
		// there are non-single-byte characters. Pure ASCII is returned unchanged.
		if (!isEmpty(s) && s.getBytes().length != s.length()) {
			try {
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UnsupportedEncodingException occurred. ", e);
			}
		}
		return s;
	}

	/**
	 * utf8编码
	 *
	 * @param s              待编码字符串
	 * @param defaultReturn 编码异常返回值
	 * @return utf8编码后字符串
	 */
	public static String utf8Encode(String s, String defaultReturn) {
		if (!isEmpty(s) && s.getBytes().length != s.length()) {
			try {
				return URLEncoder.encode(s, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return defaultReturn;
			}
		}
		return s;
	}

	/**
	 * 获取a标签中的文本
	 *
	 * @param html 待获取html
	 * @return a标签内的文本，不匹配时返回原字符串
	 */
	public static String getHrefInnerHtml(String html) {
		if (isEmpty(html)) {
			return "";
		}

		// The leading ".*" and the ".*" after "a" are greedy, so the text of the last link in the
		// input is captured. "." does not match line breaks, so multi-line html falls through and
		// is returned unchanged.
		String hrefRegex = ".*<[\\s]*a[\\s]*.*>(.+?)<[\\s]*/a[\\s]*>.*";
		Pattern hrefPattern;
		hrefPattern = Pattern.compile(hrefRegex, Pattern.CASE_INSENSITIVE);
		Matcher hrefMatcher = hrefPattern.matcher(html);
		if (hrefMatcher.matches()) {
			return hrefMatcher.group(1);

		}

		return html;
	}

	/**
	 * 将html中的\&lt;, \&gt;, \&amp;, \&quot;替换为\<, \>, \&, \".
	 * <p>
	 *
	 * @param s 待转字符串
	 * @return 处理后的字符串
	 */
	public static String htmlEscapeCharsToString(String s) {
		// "&amp;" is replaced after "&lt;" and "&gt;", so "&amp;lt;" becomes "&lt;" and not "<".
		return isEmpty(s) ? s : s.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&").replaceAll("&quot;", "\"");
	}

	/**
	 * 将字符串中的全角字符转为半角
	 * <p>
	 *
	 * @param s 待转字符串
	 * @return 半角字符串
	 */
	public static String fullWidthToHalfWidth(String s) {
		if (isEmpty(s)) {
			return s;
		}

		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			// The ideographic space U+3000 maps to an ASCII space. Full-width forms U+FF01 to
			// U+FF5E shift down by 0xFEE0; for example, U+FF21 becomes 'A'.
			if (chars[i] == 0x3000) {
				chars[i] = 0x0020;
			} else if (chars[i] > 0xFF00 && chars[i] < 0xFF5F) {
				chars[i] -= 0xfee0;
			} else {
				chars[i] = chars[i];
			}
		}

		return new String(chars);
	}

	/**
	 * 将字符串中的半角字符转为全角
	 * <p>
	 *
	 * @param s 待转字符串
	 * @return 全角字符串
	 */
	public static String halfWidthToFullWidth(String s) {
		if (isEmpty(s)) {
			return s;
		}

		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			// The reverse of the mapping above: an ASCII space becomes U+3000, and '!' to '~'
			// shift up by 0xFEE0 into the full-width block.
			if (chars[i] == 0x0020) {
				chars[i] = (char) 0x3000;
			} else if (chars[i] >= 0x0021 && chars[i] < 0x007F) {
				chars[i] += 0xfee0;
			} else {
				chars[i] = chars[i];
			}
		}

		return new String(chars);
	}
	
	/**
	 * Formats seconds as HH:MM:SS, even though the variables are named minute, second and third.
	 * For example, 3725 gives "01:02:05". Hours of 100 or more print with every digit.
	 */
	public static String timeParse(int duration) {  
		  String time = "";  
		  
		    int minute = duration / 3600;  
		    int second = duration % 3600 / 60;  
		    int third = duration % 60;
		    if (minute < 10) {  
		    	time = "";
		        time += "0"; 
		    }  
		    time +=minute +":" ;
		    if (second < 10) {  
		        time += "0";  
		    }  
		    time += second + ":"; 
		    if (third < 10) {  
		        time += "0";  
		    }  
		    time += third; 

		    return time;  
		    }

	//String 数组转 string
	public static String StringArrayToString(String[] arr){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<arr.length;i++){
			if(i!=arr.length-1) sb.append(arr[i]+"\n");
			else sb.append(arr[i]);
		}
		return sb.toString();
	}
	/**
	 * Converts text like "1.5S", "3S" or "2M" into half-second units: 1.5S gives 3, 3S gives 6,
	 * and 2M gives 240. Null gives 1.
	 */
	public static int ParamStringToInt(String arg){
		if(null==arg) return 1;
		if(arg.contains(".")) {
			LogUtil.log("double: "+Double.parseDouble(arg.substring(0, arg.lastIndexOf("S"))));
			LogUtil.log("double: "+ (int)Double.parseDouble(arg.substring(0, arg.lastIndexOf("S")))*2);
			// The log on the line above casts before doubling, but this return doubles first and
			// then truncates. That order keeps 1.5S as 3 and not 2.
			return (int) (Double.parseDouble(arg.substring(0, arg.lastIndexOf("S")))*2);
			}
		if(arg.contains("S")) return Integer.parseInt(arg.substring(0, arg.lastIndexOf("S")))*2;
		else
			return Integer.parseInt(arg.substring(0, arg.lastIndexOf("M")))*2*60;
	}
	

}

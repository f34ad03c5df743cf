/*
 * Validates strings against regular expressions for email, mobile number, captcha and digits-only,
 * and tests for null or empty. formatMobile first checks a value with the mobile pattern, then
 * strips its optional country prefix. The pattern checks return false for null, formatMobile
 * returns null for null, and each pattern is compiled anew on every call.
 */
package com.fenretix.global.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *@description：验证类
 */
public class ValidateUtils {

	public static boolean isEmail(String email){
		if(email == null){
			return false;
		}
		Pattern p = null;
		Matcher matcher = null;
		boolean b = false;
		p = Pattern.compile("^[a-zA-Z0-9]{1}[\\w.-]{0,18}@[\\w.-]*[\\w-]{1,26}\\.[a-zA-Z]{2,8}$");
		matcher = p.matcher(email);
		b = matcher.matches();
		return b;
		}
	
	public static boolean isMobile(String mobile){
		if(mobile == null){
			return false;
		}
		Pattern p = null;
		Matcher matcher = null;
		boolean b = false;
		
		// matches() needs the whole string to fit: an optional "+", "0" and "86" prefix, then "1"
		// and ten more digits, so both "+8612345678901" and "12345678901" pass.
		p = Pattern.compile("^((\\+{0,1}0{0,1}86){0,1})(1[0-9]{10})");
		
		matcher = p.matcher(mobile);
		b = matcher.matches();
		return b;
		}
	

public static String formatMobile(String mobile){
	String str = null;
	if(mobile == null){
		return str;
	}
	Pattern p1 = null;
	Matcher m1 = null;
	Pattern p2 = null;
	Matcher m2 = null;
	p1 = Pattern.compile("^((\\+{0,1}0{0,1}86){0,1})(1[0-9]{10})");
	m1 = p1.matcher(mobile);
	if(m1.matches()){
		// Because of "^", this pattern can only match at the start, and it may match an empty
		// prefix. The loop therefore turns "+8612345678901" into "12345678901" and leaves an
		// unprefixed number unchanged.
		p2 = Pattern.compile("^((\\+{0,1}0{0,1}86){0,1})");
		m2 = p2.matcher(mobile);
		StringBuffer sb = new StringBuffer();
        while (m2.find()) {
        	m2.appendReplacement(sb, "");
        }
        m2.appendTail(sb);
        return sb.toString();
	}
	// Any input that fails the mobile pattern returns null, not the original string.
	return str;
}

public static boolean isCaptcha(String captcha){
	if(captcha == null){
		return false;
	}
	Pattern p = null;
	Matcher matcher = null;
	boolean b = false;
	// The whole string must be 5 to 8 ASCII letters or digits.
	p = Pattern.compile("^[a-z0-9A-Z]{5,8}");
	matcher = p.matcher(captcha);
	b = matcher.matches();
	return b;
	}

public static boolean isNull(String str){
	if(str == null || str.equals("")){
		return  true;
	}
	return false;
}

public static boolean isNumber(String number){
	if(number == null){
		return false;
	}
	Pattern p = null;
	Matcher matcher = null;
	boolean b = false;
	// "*" allows zero digits, so isNumber("") returns true.
	p = Pattern.compile("[0-9]*");
	matcher = p.matcher(number);
	b = matcher.matches();
	return b;
	}

}

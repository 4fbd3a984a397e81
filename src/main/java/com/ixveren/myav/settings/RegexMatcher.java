/*
 * Finds text matching a case-insensitive regex: a pattern ending in "--bwd" loses that suffix, has
 * ^ and $ match at each line, and yields its last match, while any other pattern lets "." span
 * lines and yields its first; no match gives null.
 */
package com.ixveren.myav.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher {

	public String findMatch(String pattern, String data) {
		String res = null;
		Pattern pat = null;
		if (pattern != null && pattern.endsWith("--bwd")) {
			pat = Pattern.compile(pattern.replace("--bwd", ""), Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
			if (pat != null) {
				Matcher mat = pat.matcher(data);
				if(mat != null) {
					while(mat.find()) {
						res = mat.group(0);
					}
				}	
			}
		} else {
			pat = Pattern.compile(pattern,  Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher mat = pat.matcher(data);
			if(mat.find()) {
				res = mat.group(0);
			}
		}
		return res;
	}
}

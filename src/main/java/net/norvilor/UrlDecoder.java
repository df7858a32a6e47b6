/*
 * Decodes percent-encoded text as UTF-8; null input, or an unsupported-encoding error, gives an
 * empty string.
 */
package net.norvilor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecoder {
	public static String decodeUrl(String str) {
		if (str == null) {
			return "";
		} else {
			String result = "";
			try {
				result = URLDecoder.decode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}

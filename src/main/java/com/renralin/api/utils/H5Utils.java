/*
 * Turns HTML or script text into a full page for a WebView. Input with neither a doctype nor an
 * <html> tag is wrapped in a fixed page whose viewport disables zooming, and any result still
 * lacking the doctype gets it prepended.
 */
package com.renralin.api.utils;

public class H5Utils {

	private static String DOCTYPE = "<!DOCTYPE html>";
	private static String jsOrHtmlFragment = "<!DOCTYPE html><html><head><title></title>"
			+ "<meta name=\"viewport\" content=\"user-scalable=0, minimum-scale=1.0, maximum-scale=1.0\"/>"
			+ "</head><body>%s</body></html>";

	public static String getHtmlData(String data) {

		if (isJsOrHtmlFragment(data)) {
			data = String.format(jsOrHtmlFragment, data);
		}

		// Example: "<html><body>x</body></html>" is not wrapped but becomes "<!DOCTYPE
		// html><html><body>x</body></html>". Data must not be null, since contains would throw.
		if (!data.contains(DOCTYPE)) {
			data = DOCTYPE + data;
		}
		return data;
	}

	private static boolean isJsOrHtmlFragment(String data) {
		return !data.contains(DOCTYPE) && !data.contains("<html>");
	}

}

/*
 * Holds one mutable, app-wide theme color as a hex string.
 */
package app.theme;

public class ThemeColors {
	/**
	 * 
	 * 全局的颜色
	 */
    public static String primaryColor = "#EC2E53";
	
}

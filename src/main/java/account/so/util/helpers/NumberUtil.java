/*
 * Small number helpers: parsing an int with a fallback of 0, zero-padding for display, and a
 * digit-and-dot check.
 */
package account.so.util.helpers;

public final class NumberUtil {
    
    // 解析整数
    public static int parseIntSafe(String s) {
        // Null, empty, non-numeric ("12a") or out-of-range input leaves the result at 0.
        int ret = 0;
        try {
            if (s != null && !s.equals("")) {
                ret = Integer.parseInt(s);
            }
        } catch (Exception e) {
			e.printStackTrace();
        }
        return ret;
    }
    
    // 格式化数字为两位
    public static String formatTwoDigits(int d) {
        String ret = "";
        // Values below 10 get a leading zero: 7 becomes "07", and 12 stays "12".
        if (d < 10) {
            ret = "0" + d;
        } else {
            ret = "" + d;
        }
    
        return ret;
    }
    
    // 判断字符串是否全由数字和小数点组成
    public static boolean isNumeric(String str){
		// Null or empty input gives false. The loop stops at the first character that is not a
		// digit or a dot. Dots are not counted, so "1.2.3" and "." both give true.
		boolean result = false;
		if(null != str && str.length() > 0){
			for (int i = 0; i < str.length(); i++) {
				String strTemp = str.substring(i, i + 1);
				result =  strTemp.equals(".") || strTemp.equals("0") || strTemp.equals("1") || strTemp.equals("2") || strTemp.equals("3") || strTemp.equals("4") || strTemp.equals("5") || strTemp.equals("6") || strTemp.equals("7") || strTemp.equals("8") || strTemp.equals("9");
				if (result == false) {
					break;
				}
			}
		}
		return result;
    }

}

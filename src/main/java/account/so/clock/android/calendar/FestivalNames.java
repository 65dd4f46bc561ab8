/*
 * Supplies the text for a day cell. getLunarFestival converts a Gregorian date to a lunar date and
 * returns a month name, a lunar festival, or the 小年 or 除夕 label. getSolarTermName returns a solar
 * term or a Gregorian festival name. Both return "" when nothing applies.
 */
package account.so.clock.android.calendar;

import java.util.Calendar;

//农历节日显示
public final class FestivalNames implements FestivalSource{
    public static String getLunarFestival(Calendar cal)
    {
    	LunarCalendar lunar = new LunarCalendar();
    	lunar.setCalendar(cal);
       String festName = "";
       int lunarYear = lunar.getYear();
       int lunarMonth = lunar.getMonth();
       int lunarDay = lunar.getDay();

       //农历每月初一显示月名
       if (lunarDay == 1){
    	   
		      // Lunar day 1 shows the month name, indexed by lunarMonth - 1; a festival on the
		      // same day replaces it.
		      String monthname = lunarMonthNames[lunarMonth-1]; //正月、腊月 等
		      festName = monthname;
       }
       // There is no break, so with duplicate entries the last matching festival wins.
       for (int i = 0;i < lunarFestivalDays.length;i++)//从农历 节日表中查找判断，添加节日
       {
          if (lunarFestivalDays[i][0] == lunarMonth && lunarFestivalDays[i][1] == lunarDay)
             festName = lunarFestivalNames[i];
       }

       // In lunar month 12 the labels depend on the month's length. With 30 days, 小年 falls on day
       // 24 and 除夕 on day 30; with 29 days they fall on days 23 and 29. These override any earlier
       // name.
       if (lunarMonth == 12){
          //除夕
    	   if (LunarCalendar.getMonthDays(lunarYear,lunarMonth) == 30){
             if (lunarDay == 24)
                festName = "小年";
             if (lunarDay == 30)
                festName = "除夕";
          }else if (LunarCalendar.getMonthDays(lunarYear,lunarMonth) == 29){
             if (lunarDay == 23)
                festName = "小年";
             if (lunarDay == 29)
                festName = "除夕";
          }
       }
       return festName;
    }

	public static String getSolarTermName(Calendar cal)
    {
      String strFestival = "";
      int m = cal.get(Calendar.MONTH) == 12 ? 1 : (cal.get(Calendar.MONTH) + 1);
      int d = cal.get(Calendar.DAY_OF_MONTH);
      int y = cal.get(Calendar.YEAR);
      
      int[][] stermList = null;
      // Computed tables cover 1902..2099 only; other years fall back to the fixed day table.
      if (y >= 1902 && y < 2100){
    	  stermList = SolarTerms.getTermTable(y);
         
    	  if(stermList != null && stermList.length == 24){
	         // 早于当年立春时，一月的小寒、大寒使用上一年的节气表
	         if ((m < stermList[0][0])|| (m == stermList[0][0] && d < stermList[0][1])){
		       	  // The two January rows of getTermTable(y) belong to year y + 1. A date before
		       	  // this year's first term therefore takes those rows from getTermTable(y - 1),
		       	  // whose January rows belong to y; for example, 10 Jan 2024 is compared with the
		       	  // January 2024 terms.
		       	  System.arraycopy(SolarTerms.getTermTable(y-1), 22, stermList, 22, 2);
	         }
         }
      }
      
      if(stermList != null && stermList.length == 24){
	      for (int i = 0;i < stermList.length;i++){
	         if (stermList[i][0] == m && stermList[i][1] == d){
	            strFestival = termNames[i];
	            break;
	         }
	      }
      }else{
    	  for (int i = 0;i < fixedTermDays.length;i++){
	         if (fixedTermDays[i][0] == m && fixedTermDays[i][1] == d){
	            strFestival = termNames[i];
	            break;
	         }
	      }
      }
		
      // A Gregorian festival on the same date replaces the term name.
      for (int i = 0;i < solarFestivalDays.length;i++){
         if (solarFestivalDays[i][0] == m && solarFestivalDays[i][1] == d){
            strFestival = solarFestivalNames[i];
            break;
         }
      }
      return strFestival;
    }

}

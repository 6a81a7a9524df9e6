/*
 * Converts between a seven-entry day selection and a bitmask in which index i sets bit i, from
 * Sunday in bit 0 to Saturday in bit 6. getWeekCycleValue and getWeekCycleList invert each other
 * for masks 0 to 127. The String[] helpers accept the "1"/"0" arrays that
 * TimeUtil.forMartWeek(boolean[]) produces.
 */
package com.bluetooth.utils;

import java.math.BigInteger;

public class WeekCycleTools {

    private static int Sunday = 0x01;
    private static int Monday = 0x01 << 1;
    private static int Tuesday = 0x01 << 2;
    private static int Wednesday = 0x01 << 3;
    private static int Thursday = 0x01 << 4;
    private static int Friday = 0x01 << 5;
    private static int Saturday = 0x01 << 6;

    private static int[] weeks = {Sunday, Monday, Tuesday, Wednesday,
        Thursday, Friday, Saturday};

    /**
     * 星期制表
     *
     *            4     8       16          32
     *     1    2    Tu   W      Th        F     64
     *   S    M                                 Sa
     *   获得星期表
     */
    public static int getWeekCycleValue(boolean[] weekList){
        if(weekList==null){
            return 0;
        }
        // Each true index i ORs in bit i, so a selection of indices 0 and 1 gives 1|2 = 3. An
        // array longer than seven entries overruns weeks and throws.
        int value = 0;
        for(int i = 0;i<weekList.length;i++){
            if(weekList[i]){
                value = value | weeks[i];
            }
        }
        return value;
    }

    /**
     *
     * @param value 星期的位值
     *          获得星期数组
     * @return
     */

    public static boolean[] getWeekCycleList(int value){
        // Writes value in binary, left-pads it with zeros to seven digits, then reverses it so
        // index 0 holds bit 0. For example, 3 becomes 11, then 0000011, then 1100000, which marks
        // indices 0 and 1.
        BigInteger booleanString = new BigInteger(String.valueOf(value));
        String simpleString = booleanString.toString(2);
        // Value must lie within 0 to 127. A longer binary string makes diffSize negative, and the
        // int array allocation below then throws.
        int diffSize = 7-simpleString.length();
        String valueString = "";
        int[] diffArr = new int[diffSize];
        for(int i = 0;i<diffArr.length;i++){
            // diffArr serves only as a source of zeros: its default entries append one 0 for each
            // missing digit.
            valueString+=diffArr[i];
        }
        valueString+=simpleString;
        String newValueString = new StringBuffer(valueString).reverse().toString();
        char[] charNum = newValueString.toCharArray();
        boolean[] weeks = new boolean[newValueString.length()];
        for(int j = 0;j<charNum.length;j++){
            if(charNum[j]=='1'){
                weeks[j] = true;
            }else{
                weeks[j] = false;
            }
        }

        return weeks;

    }

    /**
     * 将"1"/"0"数组转换为星期位值
     */
    public static int forMartWeek(String[] week){
        boolean[] weeks = new boolean[week.length];
        for(int i = 0;i<week.length;i++){
            // Only the exact string "1" counts as selected; any other text gives false.
            if(week[i].equals("1")){
                weeks[i] = true;
            }else{
                weeks[i] = false;
            }
        }

        return getWeekCycleValue(weeks);

    }
    /**
     * 判断是否为单次(没有任何重复的天)
     */
    public static boolean isOnlyOneTimes(String[] week){
        // Returns false at the first "1", so an empty array also counts as single-time.
        for(int i = 0;i<week.length;i++){
            if(week[i].equals("1")){
                return false;
            }
        }
        return true;
    }
}

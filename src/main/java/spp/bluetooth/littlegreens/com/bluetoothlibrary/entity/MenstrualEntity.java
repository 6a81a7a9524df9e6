/*
 * Plain data holder for one day entry: a millisecond timestamp, a type code from the constants
 * below, two day offsets and a pregnancy chance that defaults to 0.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.entity;

public class MenstrualEntity {
    /**
     * The six type codes run from 1 to 6, so the default type of 0 matches none of them.
     */
    public static final int MENSTRUAL_TYPE = 1;
    public static final int GUESS_MENSTRUAL_TYPE = 2;
    public static final int FOLLICUAL_TYPE = 3;
    public static final int OVULATE_TYPE = 4;
    public static final int OVULATE_DAY_TYPE = 5;
    public static final int LUTEAL_TYPE = 6;
    long timeInInMillis;
    //    类型，取上面的 *_TYPE 常量
    int type;
    //    距离开始那天的第几天
    int offsetDay;
    //    距离开始那天的该类型第几天
    int offsetTypeDay;
    //    怀孕的几率
    int pregnantPercent = 0;

    /**
     * Leaves every field at zero, including type, so the setters must fill it.
     */
    public MenstrualEntity(){

    }
    /**
     * Sets only the time and offsetDay; type, offsetTypeDay and pregnantPercent stay 0 until they
     * are set.
     */
    public MenstrualEntity(long timeInInMillis, int offsetDay) {
        this.timeInInMillis = timeInInMillis;
        this.offsetDay = offsetDay;
    }

    public long getTimeInInMillis() {
        return timeInInMillis;
    }

    public void setTimeInInMillis(long timeInInMillis) {
        this.timeInInMillis = timeInInMillis;
    }

    public int getType() {
        return type;
    }

    /**
     * There is no range check here: any int is stored, not just the *_TYPE values.
     */
    public void setType(int type) {
        this.type = type;
    }


    public int getOffsetDay() {
        return offsetDay;
    }

    public void setOffsetDay(int offsetDay) {
        this.offsetDay = offsetDay;
    }

    public int getOffsetTypeDay() {
        return offsetTypeDay;
    }

    public void setOffsetTypeDay(int offsetTypeDay) {
        this.offsetTypeDay = offsetTypeDay;
    }

    public int getPregnantPercent() {
        return pregnantPercent;
    }

    public void setPregnantPercent(int pregnantPercent) {
        this.pregnantPercent = pregnantPercent;
    }

    @Override
    public String toString() {
        return "MenstrualEntity{" +
                "timeInInMillis=" + timeInInMillis +
                ", type=" + type +
                ", offsetDay=" + offsetDay +
                ", offsetTypeDay=" + offsetTypeDay +
                ", pregnantPercent=" + pregnantPercent +
                '}';
    }


}

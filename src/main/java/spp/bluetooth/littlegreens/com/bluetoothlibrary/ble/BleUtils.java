/*
 * Computes sleep and menstrual-cycle figures. Sleep scoring adds four banded sub-scores (start
 * time, and light, deep and REM durations in seconds) into a score of at most 100, and
 * getSleepLevel maps that score to a text level. Menstrual prediction keeps the last period start,
 * period length and cycle length in static fields set by setLastMenstrualInfo, which every caller
 * in the process shares. getMenstrualDataByTime places a millisecond timestamp in the cycle, picks
 * a phase type and an offset, and gets a pregnancy percentage from getPregnantPercentByType.
 */
package spp.bluetooth.littlegreens.com.bluetoothlibrary.ble;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import java.util.Set;

import spp.bluetooth.littlegreens.com.bluetoothlibrary.entity.MenstrualEntity;
import spp.bluetooth.littlegreens.com.bluetoothlibrary.util.BTUtils;

/**
 * ble utils
 */
public class BleUtils {
    /**
     * These durations are in seconds; the sleep scores compare against HOUR, so their time
     * arguments are in seconds too.
     */
    public static final int DAY = 24 * 3600;//一天的总秒数
    public static final int HALF_HOUR = 30 * 60;//半小时的总秒数
    public static final int HOUR = 60 * 60;//一小时的总秒数
    //上一次月经来潮的时间
    static long MENSTRUAL_DATE = Long.MAX_VALUE;
    //排卵日在月经来潮后14天
    public static final int OVULATE_OFFSET = 14;
    //排卵期范围
    public static final int OVULATE_START = OVULATE_OFFSET + 5;
    /**
     * With OVULATE_START at 19 and OVULATE_END at 10, the ovulation window runs from cycle day
     * cycle-19 to cycle-10, so the larger START marks the earlier day. For a 25-day cycle that is
     * days 6 to 15, with ovulation on day 11. MENSTRUAL_DATE at Long.MAX_VALUE means no period is
     * set.
     */
    public static final int OVULATE_END = OVULATE_OFFSET - 4;
    //经期
    static int MENSTRUAL_DAY = 3;
    //默认周期是25天
    static int MENSTRUAL_CYCLE_DAY = 25;

    /**
     * Subtracts BTUtils.getDayBeginTime(startTime, -1) from endTime. getSleepStartTimeScore reads
     * the result in seconds, and its top band ends at 84600 (23.5 hours).
     */
    public static long getSleepStartTime(long startTime, long endTime) {
        return endTime - BTUtils.getDayBeginTime(startTime, -1);
    }

    public static int getSleepScore(long startTime, long endTime, long lightSleep, long restfulSleep, long remSleep, long totalSleep) {
        int score = 0;
        // Returns 0 when no sleep is recorded, either in total or across the three stages;
        // totalSleep is used only in this check.
        if (totalSleep <= 0 ||
                lightSleep + restfulSleep + remSleep <= 0)
            return score;
        long sleepStartTime = getSleepStartTime(startTime, endTime);
        int time = getSleepStartTimeScore(sleepStartTime);
        // The best case is 10 + 30 + 40 + 20 = 100. For example, a start value of 84600 gives 10,
        // light sleep of 11700 s gives 30, deep sleep of 5400 s gives 40, and REM of 3600 s gives
        // 20.
        score += time + getLightSleepScore(lightSleep) + getRestfulSleepScore(restfulSleep) + getRemTimeScore(remSleep);
        return score;
    }

    public static void setLastMenstrualInfo(long lastTime, int day, int cycle) {
        // Invalid input clears only the date and leaves MENSTRUAL_DAY and MENSTRUAL_CYCLE_DAY at
        // their earlier values. The setter only ever stores a cycle of at least 1, so the modulo
        // in getMenstrualDataByTime cannot divide by zero through it.
        if (lastTime <= 0 || day < 1 || cycle < 1) {
            MENSTRUAL_DATE = Long.MAX_VALUE;
        } else {
            MENSTRUAL_DATE = lastTime;
            MENSTRUAL_DAY = day;
            MENSTRUAL_CYCLE_DAY = cycle;
        }
    }

    public static MenstrualEntity getMenstrualDataByTime(long time) {
        //未设置月经时间，或者时间在月经之前，则不显示
        if (time < MENSTRUAL_DATE) {
            // With the Long.MAX_VALUE default, almost every timestamp returns this
            // default-constructed entity.
            return new MenstrualEntity();
        }
        //经过的时间
        long elapseTime = time - MENSTRUAL_DATE;
        //经过的天数
        int elapseDay = (int) (elapseTime / 86400000L);
        //当前第几天
        int day = elapseDay % MENSTRUAL_CYCLE_DAY;
        MenstrualEntity entity = new MenstrualEntity(time, day);
        // Branch order matters. Period days win over every later check, and the ovulation day is
        // tested before the wider window that contains it. Type 2 marks a later cycle's period,
        // and type 1 marks the recorded one.
        if (day < MENSTRUAL_DAY) {//经期
            entity.setType(elapseDay >= MENSTRUAL_DAY ? 2 : 1);
            entity.setOffsetTypeDay(day);
        } else if (day >= MENSTRUAL_DAY && day < MENSTRUAL_CYCLE_DAY - OVULATE_START) {//安全期
            entity.setType(3);
            entity.setOffsetTypeDay(day - MENSTRUAL_DAY);
        } else if (day == MENSTRUAL_CYCLE_DAY - OVULATE_OFFSET) {//本次月经的排卵日
            entity.setType(5);
            entity.setOffsetTypeDay(0);
        } else if (day >= MENSTRUAL_CYCLE_DAY - OVULATE_START && day <= MENSTRUAL_CYCLE_DAY - OVULATE_END) {//排卵期
            entity.setType(4);
            entity.setOffsetTypeDay(day - (MENSTRUAL_CYCLE_DAY - OVULATE_OFFSET));
        } else {//易孕期
            entity.setType(6);
            // With a 25-day cycle, day 16 gives offset 0 and day 24 gives offset 8.
            entity.setOffsetTypeDay(day - (MENSTRUAL_CYCLE_DAY - OVULATE_END + 1));//日周期计数从0开始计算
        }
        entity.setPregnantPercent(getPregnantPercentByType(entity.getType(), entity.getOffsetTypeDay()));
        return entity;
    }

    /**
     * Maps a phase type and offset to a percentage; any unknown type gives 0.
     */
    public static int getPregnantPercentByType(int type, int offsetDay) {
        switch (type) {
            case 1://经期
            case 2: {
                // Period offsets cycle through 4, 3, 2 every three days. A negative offset gives a
                // negative remainder and returns 0.
                int remainder = offsetDay % 3;
                if (remainder == 0) {//余数是0
                    return 4;
                } else if (remainder == 1) {//余数是1
                    return 3;
                } else if (remainder == 2) {//余数是2
                    return 2;
                }
                return 0;
            }
            case 3://安全期
                switch (offsetDay) {
                    case 0:
                        return 12;
                    case 1:
                        return 14;
                    case 2:
                        return 17;
                }
                // Safe-period offsets from 3 on, or any negative offset, all give 20.
                return 20;
            case 5://排卵日
                return 90;
            case 4: {//排卵期
                // The result depends only on distance from ovulation, so offsets -3 and +3 both
                // give 66; distances 0 and 5 fall through to 35.
                int absDay = Math.abs(offsetDay);
                switch (absDay) {
                    case 1:
                        return 88;
                    case 2:
                        return 74;
                    case 3:
                        return 66;
                    case 4:
                        return 48;
                }
                return 35;
            }
            case 6: {//易孕期
                switch (offsetDay) {
                    case 0:
                        return 35;
                    case 1:
                        return 26;
                    case 2:
                        return 22;
                    case 3:
                        return 18;
                    case 4:
                        return 14;
                    case 5:
                        return 12;
                    case 6:
                        return 8;
                    case 7:
                        return 4;
                }
                return 2;
            }
        }
        return 0;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        // Returns true only when this app's own package is among the enabled notification listener
        // packages.
        Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        return packageNames.contains(context.getPackageName());
    }

    public static int getLightSleepScore(long time) {
        // Peaks at 30 for more than 3 h up to 3.5 h, and drops one point per half hour on either
        // side. Zero seconds scores 25, and anything over 6.5 h scores 23. The double bounds make
        // the comparisons run in double.
        if (time <= HOUR) {
            return 25;
        } else if (time <= HOUR * 1.5) {
            return 26;
        }
        if (time <= HOUR * 2) {
            return 27;
        }
        if (time <= HOUR * 2.5) {
            return 28;
        }
        if (time <= HOUR * 3) {
            return 29;
        }

        if (time <= HOUR * 3.5) {
            return 30;
        }
        if (time <= HOUR * 4) {
            return 29;
        }
        if (time <= HOUR * 4.5) {
            return 28;
        }
        if (time <= HOUR * 5) {
            return 27;
        }
        if (time <= HOUR * 5.5) {
            return 26;
        }
        if (time <= HOUR * 6) {
            return 25;
        }
        if (time <= HOUR * 6.5) {
            return 24;
        }
        return 23;
    }

    public static int getRemTimeScore(long time) {
        // More REM scores lower: 20 up to one hour, then one point less per 600 s, down to 11
        // above 8400 s.
        if (time <= HOUR) {
            return 20;
        } else if (time <= 4200) {
            return 19;
        }
        if (time <= 4800) {
            return 18;
        }
        if (time <= 5400) {
            return 17;
        }
        if (time <= 6000) {
            return 16;
        }
        if (time <= 6600) {
            return 15;
        }

        if (time <= 7200) {
            return 14;
        }
        if (time <= 7800) {
            return 13;
        }
        if (time <= 8400) {
            return 12;
        }
        return 11;
    }

    public static int getRestfulSleepScore(long time) {
        // Scores 40 from 1.5 h up, then one point less per 600 s below that, down to 32 at 600 s,
        // and 0 under 600 s. For example, 2500 s gives 35.
        if (time >= HOUR * 1.5) {
            return 40;
        } else if (time >= 4800) {
            return 39;
        }
        if (time >= 4200) {
            return 38;
        }
        if (time >= 3600) {
            return 37;
        }
        if (time >= 3000) {
            return 36;
        }
        if (time >= 2400) {
            return 35;
        }

        if (time >= 1800) {
            return 34;
        }
        if (time >= 1200) {
            return 33;
        }
        if (time >= 600) {
            return 32;
        }

        return 0;
    }

    public static String getSleepLevel(int nSleepScore) {
        // Buckets the score as up to 25, 26 to 50, 51 to 75, and above 75; negative scores fall in
        // the lowest bucket.
        String sSleepLevel = "糟糕";
        if (nSleepScore <= 25) {
            sSleepLevel = "糟糕";
        } else if (nSleepScore <= 50) {
            sSleepLevel = "不足";
        } else if (nSleepScore <= 75) {
            sSleepLevel = "一般";
        } else {
            sSleepLevel = "好";
        }
        return sSleepLevel;
    }

    public static int getSleepStartTimeScore(long time) {
        // Non-positive values score 0, and values up to 84600 score 10. Each further 600 costs one
        // point, down to 1 at 90000, and anything later scores 0. For example, 85000 gives 9.
        if (time <= 0) {
            return 0;
        } else if (time <= 84600) {
            return 10;
        }
        if (time <= 85200) {
            return 9;
        }
        if (time <= 85800) {
            return 8;
        }
        if (time <= 86400) {
            return 7;
        }
        if (time <= 87000) {
            return 6;
        }
        if (time <= 87600) {
            return 5;
        }
        if (time <= 88200) {
            return 4;
        }
        if (time <= 88800) {
            return 3;
        }
        if (time <= 89400) {
            return 2;
        }
        if (time <= 90000) {
            return 1;
        }
        return 0;
    }
}

/*
 * Small helpers for the user-center screens: reading an asset file into one string, looking up app
 * strings through the global context, deriving a star sign from a birthday, and checking a phone
 * number against its country code.
 */
package com.lorsarex.usercenter.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorsarex.usercenter.R;
import com.melnetor.radioplayer.baselibrary.util.ApplicationUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UCUtils {

    public static String readLocalJson(Context context,String name){

        String Result = "";
        // Lines are joined without separators, so the result is the file with its line breaks
        // removed; on any failure the trace is printed and the text read so far, possibly empty,
        // is returned.
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(name)))) {
            String line = "";
            while((line = bufReader.readLine()) != null){
                Result += line;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return Result;
    }

    public static String getString(int id){
        return ApplicationUtils.getContext().getString(id);
    }

    /**
     * 根据用户生日获取星座
     */
    public static String getAstro(String birthday) {

        if (TextUtils.isEmpty(birthday)){
            return getString(R.string.uc_unknow_astro);
        }

        // The birthday is expected as year-month-day, e.g. "1990-03-25", with the month between 1
        // and 12 so it can index the cutoff table.
        String[] split = birthday.split("-");

        if (split.length < 3) {// 日期不正确
            return getString(R.string.uc_unknow_astro);
        }

        // 获取月份
        int mouth = Integer.parseInt(split[1]);
        // 获取天数
        int day = Integer.parseInt(split[2]);

        String[] constellationArray = ApplicationUtils.getContext().getResources().getStringArray(R.array.constellations);

        List<String> constellationList = new ArrayList<>();
        constellationList.addAll(Arrays.asList(constellationArray));
        // The first sign is appended again so index 12 exists: on or after the cutoff day the next
        // sign is taken, e.g. 03-25 passes cutoff 21 and gives index 3, and 12-25 gives index 12,
        // the repeated first entry.
        constellationList.add(constellationArray[0]);

        // 每个月星座交替的日期
        int[] constellationDay = new int[] {
                20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

        int index = mouth - 1;

        // 如果开始日大于设置的天数就需要返回上一个月的星座
        return constellationList.get(day < constellationDay[index] ? index : mouth);
    }
    //phoneNumber手机号带国际区号，国内用户，不带+86
    public static boolean isMobileNO(String phoneNumber,String country) {
        // Outside code 86 any non-empty number passes; for 86 the whole string must be 1 followed
        // by ten digits, e.g. 13812345678.
        if(!("86".equals(country) || "+86".equals(country))) {
            return !TextUtils.isEmpty(phoneNumber);
        }

        if(TextUtils.isEmpty(phoneNumber)){
            return false;
        }
        String regExp = "[1]\\d{10}";
        return phoneNumber.matches(regExp);
    }
}

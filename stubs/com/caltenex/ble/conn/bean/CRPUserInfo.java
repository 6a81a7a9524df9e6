// Stands in for the watch's BLE SDK (com.caltenex.ble), which no registry serves.
package com.caltenex.ble.conn.bean;

public class CRPUserInfo {
    private final int weight;
    private final int height;
    private final int gender;
    private final int age;

    public CRPUserInfo(int weight, int height, int gender, int age) {
        this.weight = weight;
        this.height = height;
        this.gender = gender;
        this.age = age;
    }

    public int getWeight() { return weight; }

    public int getHeight() { return height; }

    public int getGender() { return gender; }

    public int getAge() { return age; }
}

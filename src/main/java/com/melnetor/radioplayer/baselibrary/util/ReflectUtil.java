package com.melnetor.radioplayer.baselibrary.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 通过反射读取某个包的 R 类中的资源 id
 */
public class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * 取 packageName.R 下的内部类，如 findClassInR("com.a.b", "mipmap") 返回 com.a.b.R$mipmap
     */
    public static Class<?> findClassInR(String packageName, String className) {
        try {
            Class<?> rClass = Class.forName(packageName + ".R");
            for (Class<?> inner : rClass.getClasses()) {
                if (inner.getSimpleName().equals(className)) {
                    return inner;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 取 R 内部类中名为 name 的 int 值；类为空时按名称从 Resources 查找，找不到返回 0
     */
    public static int getIntInClassR(Context context, Class<?> clazz, String name) {
        if (clazz != null) {
            try {
                Field field = clazz.getField(name);
                return field.getInt(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return context.getResources().getIdentifier(name, clazz.getSimpleName(), context.getPackageName());
        }
        return 0;
    }
}

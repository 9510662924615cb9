/*
 * Logging entry points whose bodies are all empty. Every call, such as the login message in
 * LMGJUser, produces no log output, and TAG is never read.
 */
package com.elnoro.guanjia.util;

public class LogUtil {
    private static final String TAG="elnoro";

    public static void d(String msg){
    }
    public static void d(String TAG,String msg){
    }
    public static void e(String msg){
    }
    public static void e(String TAG,String msg){
    }
    public static void i(String msg){
    }
    public static void i(String TAG,String msg){
    }

    public static void v(String msg){
    }
    public static void v(String TAG,String msg){
    }

    public static void w(String TAG, String msg) {
    }

    public static void wtf(String TAG, String msg) {
    }

    public static void dClass(String TAG) {
    }
}

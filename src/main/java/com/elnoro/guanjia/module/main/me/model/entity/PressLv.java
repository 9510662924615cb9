/*
 * Groups one PressBean per level, for levels 2, 3 and 4.
 */
package com.elnoro.guanjia.module.main.me.model.entity;

public class PressLv {
    public PressBean level_2;
    public PressBean level_3;
    public PressBean level_4;
}

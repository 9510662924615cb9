package com.elnoro.guanjia.module.main.me.model.entity;

/**
 * Counts of direct and indirect invitees, as plain ints that default to 0.
 */
public class InviteNumberBean {

    public int direct_invited_number;
    public int indirect_invited_number;
}

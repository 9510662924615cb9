/*
 * One distribution group. ServiceUi sets isSelect to mark the highlighted tab and uses id 0 for
 * its synthetic all-teams entry.
 */
package com.elnoro.guanjia.module.service.model.entity;

public class TeamItem {
    public int group_user_id;
    public int status;

    public boolean isSelect;
    public int id;
    public String group_name;
    public String profit_percent;
    public String group_mobile;
    public int is_bind;

    public int distribut_id;
    public int distribut_user_id;
}

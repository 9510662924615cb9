/*
 * Group quota counts as strings, parsed and combined by AddTeamUi.setData.
 */
package com.elnoro.guanjia.module.service.model.entity;

public class GroupNumber {
    public String has_count;//已创建小组数
    public String wait_count;//待审核小组数
    public String count; //小组总数量
}

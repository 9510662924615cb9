/*
 * Wraps the supported-bank list that the server returns under support_bank_list.
 */
package com.elnoro.guanjia.module.main.home.model.entity;

import java.util.List;

/**
 * 支持还款银行列表
 */
public class SuportListBean {
    public List<SuportBankBean> support_bank_list;
}

/*
 * Room access for BankCardBean rows: a bulk insert that replaces rows with clashing keys, and a
 * lookup of all rows belonging to one user_id.
 */
package com.elnoro.guanjia.module.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.elnoro.guanjia.module.main.home.model.entity.BankCardBean;

import java.util.List;

@Dao
public interface BankCardBeanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAllBankCardBean(List<BankCardBean> cardBeans);

    @Query("SELECT * FROM bankcardbean WHERE user_id in (:user_id)")
    List<BankCardBean> getAllDataById(long user_id);
}

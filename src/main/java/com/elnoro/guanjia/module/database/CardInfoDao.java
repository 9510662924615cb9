/*
 * Room queries for CardInfo: insert replaces any row with the same id, update changes only a
 * matching row, and the lookups read one row or all of them.
 */
package com.elnoro.guanjia.module.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CardInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertCardInfo(CardInfo cardInfo);

    @Update
    void updateCardInfo(CardInfo cardInfo);

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM cardinfo WHERE id in (:cardId)")
    CardInfo getInfoById(long cardId);

    @Query("SELECT * FROM cardinfo")
    List<CardInfo> getAllData();

}

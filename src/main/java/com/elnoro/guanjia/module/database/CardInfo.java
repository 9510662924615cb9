/*
 * One saved card row keyed by id, with CVN2 and expiry nullable and an owning user_id.
 */
package com.elnoro.guanjia.module.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class CardInfo {

    @PrimaryKey
    public long id;

    public String CVN2;

    public String expire_date;

    public long user_id;
}

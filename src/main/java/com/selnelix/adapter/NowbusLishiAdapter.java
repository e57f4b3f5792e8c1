/*
 * Fills TextRowAdapter's text rows with the bus line name of each real-time query history entry,
 * with no second line.
 */
package com.selnelix.adapter;

import android.content.Context;

import com.selnelix.sql.NowbuslishiEntity;

import java.util.List;

/**
 * 实时公交查询历史
 */
public class NowbusLishiAdapter extends TextRowAdapter<NowbuslishiEntity> {

    public NowbusLishiAdapter(Context context, List<NowbuslishiEntity> list) {
        super(context, list);
    }

    @Override
    String getText(NowbuslishiEntity item) {
        return item.getBusname();
    }
}

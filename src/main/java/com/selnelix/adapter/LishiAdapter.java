/*
 * Fills the one-line text rows of TextRowAdapter with each history entry's getLishiname;
 * getSubText is not overridden, so no second line shows.
 */
package com.selnelix.adapter;

import android.content.Context;

import com.selnelix.sql.LishiEntity;

import java.util.List;

/**
 * 地点查询历史
 */
public class LishiAdapter extends TextRowAdapter<LishiEntity> {

    public LishiAdapter(Context context, List<LishiEntity> list) {
        super(context, list);
    }

    @Override
    String getText(LishiEntity item) {
        return item.getLishiname();
    }
}

/*
 * Shows line search results as text rows: the line name, and a start → end line when both ends are
 * known.
 */
package com.selnelix.adapter;

import android.content.Context;

import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.List;

/**
 * 线路搜索结果：线路名和起终点。setData换成过滤后的列表，getItem取当前列表里的线路。
 */
public class Realbus1Adapter extends TextRowAdapter<RealbusxlMessageEntity> {

    public Realbus1Adapter(Context context, List<RealbusxlMessageEntity> list) {
        super(context, list);
    }

    /**
     * Only swaps the list reference; nothing is redrawn here, so calling notifyDataSetChanged is
     * left to the caller.
     */
    public void setData(List<RealbusxlMessageEntity> list) {
        this.list = list;
    }

    @Override
    String getText(RealbusxlMessageEntity item) {
        return item.getXllinename();
    }

    @Override
    String getSubText(RealbusxlMessageEntity item) {
        // 只有线路名的实体（Rb3Station_result）不显示起终点
        if (item.getZdstart() == null || item.getZdend() == null) {
            return null;
        }
        return item.getZdstart() + " → " + item.getZdend();
    }
}

/*
 * Adds nothing to MyPageViewAdapter; it gives each stop row's pager its own adapter type with the
 * same add and remove behaviour.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 站点行里的ViewPager：一条线路一页
 */
public class NearbyItemPagerAdapter extends MyPageViewAdapter {

    public NearbyItemPagerAdapter(Context context, List<View> views) {
        super(context, views);
    }
}

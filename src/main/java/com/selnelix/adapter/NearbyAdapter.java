/*
 * Builds every nearby-stop row afresh on each getView. The stop name and distance come from the
 * first direction of the first line. A new set of pages, one per line, goes to the row's ViewPager
 * through a new NearbyItemPagerAdapter. Arrival fields that are still null show a placeholder, so
 * a redraw after results arrive fills them in. Taps on the stop name reach the caller's
 * MyClickListener subclass, which reads the stop from the view's tag.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnelix.palmbusnew.R;
import com.selnelix.sql.NearbyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页附近站点：一行一个站点（站名、距离），行里的ViewPager一条线路一页，页里每个方向一行
 * （开往、还有几站、到站时间）。dznum/dztime在同一批实体上陆续填入，调用者notifyDataSetChanged后显示。
 */
public class NearbyAdapter extends BaseAdapter {

    private Context ctx;
    // 站点 -> 线路 -> 各方向的实体；调用者清空重填同一个list
    private List<List<List<NearbyEntity>>> data;
    private MyClickListener zdnameclick;

    public NearbyAdapter(Context ctx, List<List<List<NearbyEntity>>> data, MyClickListener stopNameClick) {
        this.ctx = ctx;
        this.data = data;
        this.zdnameclick = stopNameClick;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // A recycled row keeps its views, but every field, the direction rows and the pager
        // adapter are rebuilt below, so nothing from the old stop remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nearby_item, parent, false);
        }
        List<List<NearbyEntity>> lines = data.get(position);
        // Each stop needs at least one line with at least one direction; an empty inner list makes
        // get(0) throw here.
        NearbyEntity stop = lines.get(0).get(0);
        TextView zdname = (TextView) convertView.findViewById(R.id.nearby_zdname);
        zdname.setText(stop.getZdmc());
        // 点击站名时监听器从tag取站点
        zdname.setTag(stop);
        zdname.setOnClickListener(zdnameclick);
        ((TextView) convertView.findViewById(R.id.nearby_juli)).setText(stop.getZdjuli() + "m");

        List<View> pages = new ArrayList<View>();
        for (List<NearbyEntity> line : lines) {
            // Pages are inflated without a parent because the pager attaches them itself in
            // instantiateItem.
            View page = inflater.inflate(R.layout.nearby_page, null);
            ((TextView) page.findViewById(R.id.nearby_xlmc)).setText(line.get(0).getXlmc());
            LinearLayout fxlist = (LinearLayout) page.findViewById(R.id.nearby_fxlist);
            for (NearbyEntity e : line) {
                // Passing fxlist with attachToRoot false gives the row its layout params; addView
                // below attaches it.
                View fx = inflater.inflate(R.layout.nearby_fx_item, fxlist, false);
                ((TextView) fx.findViewById(R.id.nearby_kaiwang)).setText("开往" + e.getKaiwangzd());
                ((TextView) fx.findViewById(R.id.nearby_dznum)).setText(e.getDznum() == null ? "查询中..." : e.getDznum());
                ((TextView) fx.findViewById(R.id.nearby_dztime)).setText(e.getDztime() == null ? "" : e.getDztime());
                fxlist.addView(fx);
            }
            pages.add(page);
        }
        ((ViewPager) convertView.findViewById(R.id.nearby_viewpager)).setAdapter(new NearbyItemPagerAdapter(ctx, pages));
        return convertView;
    }

    /**
     * Subclasses implement only myOnClick; onClick casts the view's tag to NearbyEntity, so this
     * listener works only on views tagged with a stop, as getView does.
     */
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((NearbyEntity) v.getTag(), v);
        }

        public abstract void myOnClick(NearbyEntity entity, View v);
    }
}

/*
 * Binds a list whose rows each hold a ViewPager of bus line cards, one card per entity in that
 * row's inner list. getView reuses the row view through ViewHolder, inflates a new card per
 * entity, fills its texts by direction, and tags its layout with the entity for the shared click
 * listener. Each bind then hands the cards to a new NearbyItemPagerAdapter.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.selnelix.palmbusnew.R;
import com.selnelix.sql.RealbusxlMessageEntity;

import java.util.ArrayList;
import java.util.List;

public class BusstopAdapter extends BaseAdapter {

    /**
     * Outer list gives one row each, inner list one page each; the caller's list is kept as
     * passed.
     */
    List<List<RealbusxlMessageEntity>> listview;

    Context context;

    private List<View> viewList;

    View viewInflater;

    /**
     * Set to null after each card, so each new card looks up its own views.
     */
    ViewHolderItem vhi = null;

    private MyClickListener mclick;

    /**
     * onClick casts the clicked view's tag to the entity, so it must be set only on views whose
     * tag is one; getView tags the card layouts at setTag before setOnClickListener.
     */
    public abstract static class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            myOnClick((RealbusxlMessageEntity)v.getTag(), v);
        }
        public abstract void myOnClick(RealbusxlMessageEntity	entity,View v);
    }
    public BusstopAdapter(Context context, List<List<RealbusxlMessageEntity>> listview, MyClickListener mclick) {
        this.context = context;
        this.listview = listview;
        this.mclick = mclick;

    }

    @Override
    public int getCount() {
        return listview.size();
    }

    @Override
    public Object getItem(int position) {
        return listview.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated with a null parent, so layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.busstop_item1, null);
            vh.nearby_viewPager = (ViewPager) convertView.findViewById(R.id.busstop1viewpager);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if(null != listview) {
            viewList = new ArrayList<View>();
        }
        // The loop reads this copy of the row's list.
        List<RealbusxlMessageEntity> row = new ArrayList<RealbusxlMessageEntity>();
        row.addAll(listview.get(position));

        LayoutInflater inflater = LayoutInflater.from(context);
        for(int i = 0; i < row.size(); i++){
            viewInflater = inflater.inflate(R.layout.busstop_item, null);

            if(null == vhi) {
                vhi = new ViewHolderItem();
                vhi.bussTopItem_Layou = (LinearLayout) viewInflater.findViewById(R.id.bussTopItem_Layou);
                vhi.busstop_linename = (TextView) viewInflater.findViewById(R.id.busstop_linename);
                vhi.busstop_waitzd = (TextView) viewInflater.findViewById(R.id.busstop_waitzd);
                vhi.busstop_start = (TextView) viewInflater.findViewById(R.id.busstop_start);
                vhi.busstop_end = (TextView) viewInflater.findViewById(R.id.busstop_end);
                vhi.busstop_starttime = (TextView) viewInflater.findViewById(R.id.busstop_starttime);
                vhi.busstop_endtime = (TextView) viewInflater.findViewById(R.id.busstop_endtime);

            } else {
                vhi = (ViewHolderItem) viewInflater.getTag();
            }
            if(null != listview) {

                // Direction 0 shows start to end with the sx times; any other value swaps the
                // stations and uses the xx times. parseInt throws NumberFormatException for a null
                // or non-numeric direction.
                if(Integer.parseInt(row.get(i).getXldirection())==0){
                    // Adding "" turns a null value into the text "null".
                    vhi.busstop_start.setText(row.get(i).getZdstart() + "");
                    vhi.busstop_end.setText(row.get(i).getZdend() + "");
                    vhi.busstop_starttime.setText(row.get(i).getSxtime1() + "");
                    vhi.busstop_endtime.setText((row.get(i).getSxtime2() + ""));
                }else{
                    vhi.busstop_start.setText(row.get(i).getZdend() + "");
                    vhi.busstop_end.setText(row.get(i).getZdstart() + "");
                    vhi.busstop_starttime.setText(row.get(i).getXxtime1() + "");
                    vhi.busstop_endtime.setText((row.get(i).getXxtime2() + ""));
                }
                vhi.busstop_linename.setText(row.get(i).getXllinename() + "");
                String waitzdnum = row.get(i).getWaitzdnum();
                // A null or empty wait count shows a placeholder text.
                if(null != waitzdnum && waitzdnum.length() != 0) {
                    vhi.busstop_waitzd.setText(waitzdnum);
                }else{
                    vhi.busstop_waitzd.setText("查询中...");
                }
                vhi.bussTopItem_Layou.setTag(row.get(i));
                vhi.bussTopItem_Layou.setOnClickListener(mclick);

            }
            viewList.add(viewInflater);
            vhi = null;
            convertView.setTag(vh);

        }

        // A new pager adapter is built on every bind, so the pages are recreated each time the row
        // is shown.
        vh.nearby_viewPager.setAdapter(new NearbyItemPagerAdapter(context, viewList));
        return convertView;
    }

    public class ViewHolder {
        private ViewPager nearby_viewPager;

    }
    public class ViewHolderItem {
        private LinearLayout bussTopItem_Layou;
        private TextView busstop_linename,busstop_waitzd,busstop_start,busstop_end,busstop_starttime,busstop_endtime;
        private ImageView busstop_dian1,busstop_dian2;
    }
}

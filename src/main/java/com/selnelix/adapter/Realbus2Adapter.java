/*
 * Turns Baidu transit route plans into list rows that show travel time in minutes, distance in
 * kilometres, the chained line titles and the total stop count. getView recycles rows through a
 * ViewHolderrb2 kept in the view's tag, then walks the route's steps to build the title string and
 * the stop sum in the busname and stationnum fields. Those fields carry scratch state within a
 * single getView call and are reset before it returns.
 */
package com.selnelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelix.palmbusnew.R;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep;

import java.util.List;

public class Realbus2Adapter extends BaseAdapter {
	private Context context;
	private List<TransitRouteLine> list;
	/**
	 * Scratch accumulators for getView; they must be null and 0 when a row starts, or a previous
	 * route's titles and stops would leak into it.
	 */
	private String busname=null;
	private int stationnum=0;

	public Realbus2Adapter(Context context, List<TransitRouteLine> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderrb2 vhold =null;

		if (convertView==null) {
			vhold=new ViewHolderrb2();
			convertView = LayoutInflater.from(context).inflate(R.layout.realbus2_item, null);
			vhold.time=(TextView) convertView.findViewById(R.id.rb2item_time);
			vhold.distence=(TextView) convertView.findViewById(R.id.rb2item_length);
			vhold.busname=(TextView) convertView.findViewById(R.id.rb2item_busname);
			vhold.stationnum=(TextView) convertView.findViewById(R.id.rb2item_stationnum);
			convertView.setTag(vhold);
		}else {
			vhold=(ViewHolderrb2) convertView.getTag();
		}
		// getDuration() is in seconds.
		long duration = list.get(position).getDuration()/60;
		// Integer division drops the remainder, so 1830 seconds shows as 30分钟.
		vhold.time.setText(duration +"分钟");
		// Dividing by 1000.0 keeps the fraction, so 2500 shows as 2.50公里 after two-decimal
		// formatting.
		double distance=list.get(position).getDistance()/1000.0;
		vhold.distence.setText(String.format("%.2f公里",distance));
		
		List<TransitStep> steps = list.get(position).getAllStep();
		// Only BUSLINE and SUBWAY steps count. Each line title is joined with " > " and its
		// passStationNum is added, so lines A and B with 3 and 5 stops give "A > B" and "8站".
		for(int i=0;i<steps.size();i++){
			TransitStep mStep=steps.get(i);
			// The step type enum is compared by its name string.
			String steptype=mStep.getStepType().toString();
			if (steptype.equals("BUSLINE")||steptype.equals("SUBWAY")) {//方案里的公交线路
				VehicleInfo vehicle=mStep.getVehicleInfo();
				// The first title goes in without a separator, so the string never starts with an
				// arrow.
				if (this.busname==null) {
					this.busname =vehicle.getTitle();
				} else {
					this.busname +=" > "+vehicle.getTitle();
				}
				int stationnum =vehicle.getPassStationNum(); //公交的站数
				if (this.stationnum==0) {
					this.stationnum=stationnum;
				} else {
					this.stationnum+=stationnum;
				}
			}
		}
		// A route without any bus or subway step leaves busname null and shows "0站".
		vhold.busname.setText(this.busname);
		vhold.stationnum.setText(this.stationnum+"站");
		this.busname=null;//每执行一次置空，防止busname重复追加
		this.stationnum=0;//每执行一次置0，防止stationnum重复累加
		return convertView;
	}

	public class ViewHolderrb2 {
		private TextView time;//预计时间
		private TextView distence;// 路程
		private TextView busname;//公交路线
		private TextView stationnum;//总站数
	}
}

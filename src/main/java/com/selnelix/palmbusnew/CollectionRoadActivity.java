/*
 * Loads saved lines from CollectionRoadDao on every resume. Each line becomes a row with its name
 * and a start → end line in a SimpleAdapter. The loaded list is kept so a tap can hand the chosen
 * CollectionRoad to the real-time bus screen. onResume sets list and the rows together, so a click
 * position always refers to the same query.
 */
package com.selnelix.palmbusnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selnelix.entity.CollectionRoad;
import com.selnelix.sql.CollectionRoadDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏的线路：线路名和方向（起点 → 终点），点击打开实时公交
 */
public class CollectionRoadActivity extends BaseActivity {

	private ListView listview;
	private List<CollectionRoad> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_road);
		findViewById(R.id.collection_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.collection_listview);
		// The empty view appears in place of the list when the query returns no rows.
		listview.setEmptyView(findViewById(R.id.collection_empty));
		listview.setOnItemClickListener(itemclick);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在实时公交页取消的收藏，返回时不再显示
		list = new CollectionRoadDao(this).selectAllCollection();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (CollectionRoad road : list) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("xlname", road.getXianluname());
			row.put("fx", road.getQidianzhan() + " → " + road.getZhongdianzhan());
			rows.add(row);
		}
		listview.setAdapter(new SimpleAdapter(this, rows, R.layout.text_row_item,
				new String[]{"xlname", "fx"}, new int[]{R.id.row_text, R.id.row_subtext}));
	}

	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CollectionRoad road = list.get(position);
			Intent intent = new Intent();
			// This one line name opens Realbus4_NowBus2; every other line goes to Realbus4_NowBus.
			if (road.getXianluname().equals("嘉定2路")) {
				intent.setClass(CollectionRoadActivity.this, Realbus4_NowBus2.class);
			} else {
				intent.setClass(CollectionRoadActivity.this, Realbus4_NowBus.class);
			}
			intent.putExtra("tag", "four");
			// The whole CollectionRoad travels as an extra under "Collect", next to the tag value
			// "four".
			intent.putExtra("Collect", road);
			startActivity(intent);
		}
	};
}

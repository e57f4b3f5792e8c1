/*
 * Lets the user pick a place and returns it to the calling screen through setResult, with a result
 * code chosen by the "addrflag" intent extra. The place can come from a keyword search in the
 * saved city, from the search history, from the user's current position, or from the MapControl
 * screen. Each edit to the search box starts a city search at page 0. The footer button asks for
 * the next page, and onGetPoiResult either replaces or extends the shared result list, dropping
 * entries that lack a location, city or address. A picked result is stored in the history if its
 * name is not there yet.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selnelix.adapter.LishiAdapter;
import com.selnelix.adapter.Rb2DingweiAdapter;
import com.selnelix.entity.Rb2dingweiEntity;
import com.selnelix.sql.LishiDao;
import com.selnelix.sql.LishiEntity;
import com.selnelix.util.BaseApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/*
 * 定位
 */
public class Realbus2Dingwei extends Activity implements OnClickListener,
		OnGetPoiSearchResultListener {
	private RelativeLayout back;
	private EditText txt;
	private ListView listview;
	private PoiSearch mPoiSearch = null;
	/**
	 * Filtered search results shown in listview; lv_itemclick reads it by row position, so it must
	 * stay in step with the adapter's data.
	 */
	List<PoiInfo> list;
	/**
	 * Zero-based page number of the last search request; 0 tells onGetPoiResult to start a new
	 * list rather than append.
	 */
	private int loadIndex = 0;
	private Rb2DingweiAdapter dvadapter;
	//**************************************************************
	/*
	 * 输入内容转为大写：先清空输入框，再追加大写后的文本
	 */
	private int changeCase;
	/**
	 * Uppercased copy of the text, held between the clear and the append that the watcher makes
	 * itself.
	 */
	private String srString;
	/*
	 * 搜索历史
	 */
	private LinearLayout dv_lishilayout;
	private ListView lishilist;
	private Button dv_myplace, dv_mapdv;
	/**
	 * Caller's mode flag ("1", "2", "3" or "around1"); it picks the result code in every return
	 * path.
	 */
	private String addrflag;
	private LishiDao lishidao;
	List<LishiEntity> listls;
	private View mFooter;
	private LishiAdapter lishiadapter;
	private View mFooterlishi;
	/**
	 * City for all searches, read from the "userdata" preferences, with a fixed default when none
	 * is stored.
	 */
	public String localcity;
	private int fenyeindex;//搜索结果的分页总数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_realbus2_dingwei);
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);// 通知栏所需颜色
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The city is read before initView and initSearchAddr, so it is set before the first
		// search can run.
		SharedPreferences userdata =this.getSharedPreferences("userdata", Context.MODE_PRIVATE);
		localcity=userdata.getString("city", "上海市");
		initView();
		// Load-more footer for search results; the wrapper layout takes the click, and it is added
		// before any adapter is set on listview.
		mFooter = LayoutInflater.from(this).inflate(R.layout.listview_button,
				null);
		LinearLayout ll = new LinearLayout(this);
		ll.addView(mFooter);
		listview.addFooterView(ll);
		ll.setOnClickListener(onmoreclick);
		initSearchAddr();
	}
	
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initSearchAddr() {
		// 用户自定义地址
		txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
						
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
						
				// Changing the Editable here calls this method again on the same object, so
				// changeCase steps through 0→1→2→0. Example: the user types "a". The first pass
				// saves "A" and clears the box. The nested pass appends "A". The pass after that
				// resets the state to 0.
				if (changeCase == 0) {
					srString = s.toString().toUpperCase();
					if (s.toString().equals("")) {
						changeCase = 0;
					} else {
						changeCase = 1;
					}
					s.clear();// 清空输入框
				} else if (changeCase == 1) {
					changeCase = 2;
					s.append(srString);
				} else {
					changeCase = 0;
				}
				try {
					// An empty box shows the history panel instead of searching.
					if (s.toString().isEmpty()) {
						dv_lishilayout.setVisibility(View.VISIBLE);
						return;
					} else {
						dv_lishilayout.setVisibility(View.GONE);
					}
					// Resetting both counters makes the coming reply count as page 0, so it
					// rebuilds the list and page count.
					loadIndex=0;
					fenyeindex=0;
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(localcity).keyword(s.toString())
							.pageCapacity(30).pageNum(loadIndex));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		try {
			dv_lishilayout = (LinearLayout) findViewById(R.id.dv_lishilayout);
			lishilist = (ListView) findViewById(R.id.dv_lishilist);
			dv_myplace = (Button) findViewById(R.id.dv_myplace);
			dv_mapdv = (Button) findViewById(R.id.dv_mapdv);
			dv_myplace.setOnClickListener(this);
			dv_mapdv.setOnClickListener(this);
			back = (RelativeLayout) findViewById(R.id.dv_back);
			txt = (EditText) findViewById(R.id.dv_edit);
			listview = (ListView) findViewById(R.id.dv_listview);
			listview.setOnItemClickListener(lv_itemclick);
			back.setOnClickListener(this);
			Intent intent = getIntent();
			addrflag = intent.getStringExtra("addrflag");
			lishidao = new LishiDao(this);
			// The history footer, adapter and listeners are only set up when stored history
			// exists, so cleanlishiclick and lishiitemclick can only fire then.
			listls = lishidao.findLishiAllmessage();
			if(listls!=null){
				if(listls.size()!=0){
					mFooterlishi = LayoutInflater.from(this).inflate(
							R.layout.listview_button2, null);
					LinearLayout ls = new LinearLayout(this);
					ls.addView(mFooterlishi);
					lishilist.addFooterView(ls);
					ls.setOnClickListener(cleanlishiclick);
					lishiadapter = new LishiAdapter(
							getApplicationContext(), listls);
					lishilist.setAdapter(lishiadapter);
					lishilist.setOnItemClickListener(lishiitemclick);
					dv_lishilayout.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 清除搜索历史的按钮事件
	 */
	OnClickListener cleanlishiclick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clears the stored history, the list backing the adapter, and the panel.
			lishidao.deleteLishiAll();
			listls.clear();
			lishiadapter.notifyDataSetChanged();
			dv_lishilayout.setVisibility(View.GONE);
		}
	};
	
	/*
	 * 搜索历史的item事件
	 */
	OnItemClickListener lishiitemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LishiEntity lishientity = listls.get(position);
			// Setting the text fires the text watcher, which runs a new search for this name.
			txt.setText(lishientity.getLishiname());
		}
	};

	OnItemClickListener lv_itemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Guards taps that arrive before any results are loaded.
				if (list == null || list.size() == 0)
					return;
				PoiInfo info = list.get(position);
				LatLng location = info.location;
				Rb2dingweiEntity entity = new Rb2dingweiEntity();
				entity.setPoiname(info.name);
				// A return value of 0 from findLishiById is treated as "name not stored", so the
				// history gets no duplicate names.
				if(lishidao.findLishiById(info.name)==0){
					// 历史记录中不存在时才添加
					lishidao.addLishiMessage(info.name);
				}
				entity.setPoilatitude(location.latitude);
				entity.setPoilongitude(location.longitude);
				entity.setPoiaddr(info.address);
				entity.setPoicity(info.city);
				Intent intent = new Intent();
				intent.putExtra("poiinfo", entity);
				// Codes: "1"→1, "2"→2, "3"→1, "around1"→4; any other flag leaves no result set
				// before finishing.
				if (addrflag.equals("1")) {
					setResult(1, intent);
				} else if (addrflag.equals("2")) {
					setResult(2, intent);
				}else if (addrflag.equals("3")) {
					setResult(1, intent);
				} else if (addrflag.equals("around1")) {
					setResult(4, intent);
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	OnClickListener onmoreclick=new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Asks for the next page of the current text; onGetPoiResult appends it because
			// loadIndex is now above 0.
			loadIndex++;
			String s = txt.getText().toString();
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(localcity)
					.keyword(s).pageCapacity(30).pageNum(loadIndex));
		}
		
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dv_back:
			finish();
			break;
		case R.id.dv_myplace:// 我的位置
			Intent intent = new Intent();
			// The "poiinfo" extra here is a plain string marking "my position", not an
			// Rb2dingweiEntity. Codes: "1"→11, "2"→21, "3"→2, "around1"→5.
			intent.putExtra("poiinfo", "我的位置");
			if (addrflag.equals("1")) {
				setResult(11, intent);
			} else if (addrflag.equals("2")) {
				setResult(21, intent);
			}else if (addrflag.equals("3")) {
				setResult(2, intent);
			} else if (addrflag.equals("around1")) {
				setResult(5, intent);
			}
			finish();
			break;
		case R.id.dv_mapdv:// 地图定位
			// Each flag value is passed on to MapControl as "addflag" with request code 1;
			// onActivityResult relays its answer.
			if (addrflag.equals("1")) {
				Intent intentmap = new Intent(Realbus2Dingwei.this,
						MapControl.class);
				intentmap.putExtra("addflag", "1");
				startActivityForResult(intentmap, 1);
			}
			if (addrflag.equals("2")) {
				Intent intentmap = new Intent(Realbus2Dingwei.this,
						MapControl.class);
				intentmap.putExtra("addflag", "2");
				startActivityForResult(intentmap, 1);
			}
			if (addrflag.equals("3")) {
				Intent intentmap = new Intent(Realbus2Dingwei.this,
						MapControl.class);
				intentmap.putExtra("addflag", "3");
				startActivityForResult(intentmap, 1);
			}
			if (addrflag.equals("around1")) {
				Intent intentmap = new Intent(Realbus2Dingwei.this,
						MapControl.class);
				intentmap.putExtra("addflag", "around1");
				startActivityForResult(intentmap, 1);
			}
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
        // Only reports a failure; a successful detail result is not used.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
        	BaseApplication.showToast(this, "抱歉，未找到结果");
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
		try {
			// A null result and "not found" both end with the same message; error codes not tested
			// below are ignored silently.
			if (result == null
					|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				BaseApplication.showToast(this, "抱歉，未找到结果");
				return;
			}
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				if(loadIndex==0){
					// First page: builds a fresh list, keeping only entries with a location and a
					// non-empty city and address, then sets a new adapter.
					list = new ArrayList<PoiInfo>();
					List<PoiInfo> all = result.getAllPoi();
					for (int i = 0; i < all.size(); i++) {
						PoiInfo pi = all.get(i);
						LatLng location = pi.location;
						String city = pi.city;
						String addr = pi.address;
						if(location!=null&&city!=null&&addr!=null
								&&city.length()!=0&&addr.length()!=0){
							list.add(pi);
						}
					}
					dvadapter = new Rb2DingweiAdapter(this, list);
					listview.setAdapter(dvadapter);
					int pagenum = result.getTotalPageNum();
					// The total page count is kept for the append branch, which has no other way
					// to know when the last page is reached.
					fenyeindex=pagenum;
					// If the total is 0, neither branch runs and the footer keeps its previous
					// visibility.
					if (pagenum == 1)// 总分页数为1，隐藏加载更多
					{
						mFooter.setVisibility(View.GONE);
					} else if (loadIndex < pagenum)// 当前分页数小于总分页数，显示加载更多
					{
						mFooter.setVisibility(View.VISIBLE);
					}
				}else{
					// Later page: removes incomplete entries from the returned list in place. The
					// i-- after each removal re-checks the element that moved into slot i.
					List<PoiInfo> all = result.getAllPoi();
					for (int i = 0; i < all.size(); i++) {
						PoiInfo pi = all.get(i);
						LatLng location = pi.location;
						String city = pi.city;
						String addr = pi.address;
						if(location!=null&&city!=null&&addr!=null
								&&city.length()!=0&&addr.length()!=0){
							
						}else{
							all.remove(i);
							i--;
						}
					}
					list.addAll(all);
					dvadapter.setData(list);
					dvadapter.notifyDataSetChanged();
					// Shows the footer while a page remains. Example: fenyeindex 3. After page 1,
					// 1+1<3, so it stays shown. After page 2, 2+1<3 is false, so it is hidden.
					if (loadIndex + 1 < fenyeindex)// 当前分页数小于总分页数，显示加载更多
					{
						mFooter.setVisibility(View.VISIBLE);
					} else {
						mFooter.setVisibility(View.GONE);
					}
				}
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				BaseApplication.showToast(this, "抱歉，未找到结果");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from MapControl without data (for example, backing out) leaves this screen
		// open.
		if(data==null)return;
		// MapControl result codes are mapped back to this screen's codes: 1→1, 2→2, 3→1, 4→4.
		// Codes 3 and 4 carry the entity in an explicit Bundle.
		if (resultCode==1) {
			Rb2dingweiEntity rb2dingweiEntity = (Rb2dingweiEntity) data
					.getSerializableExtra("poiinfo");
			Intent intent = new Intent();
			intent.putExtra("poiinfo", rb2dingweiEntity);
			Realbus2Dingwei.this.setResult(1, intent);
			Realbus2Dingwei.this.finish();
		}
		if (resultCode==2) {
			Rb2dingweiEntity rb2dingweiEntity = (Rb2dingweiEntity) data
					.getSerializableExtra("poiinfo");
			Intent intent = new Intent();
			intent.putExtra("poiinfo", rb2dingweiEntity);
			Realbus2Dingwei.this.setResult(2, intent);
			Realbus2Dingwei.this.finish();
		}
		if (resultCode==3) {
			Rb2dingweiEntity rb2dingweiEntity = (Rb2dingweiEntity) data
					.getSerializableExtra("poiinfo");
			Intent intent = new Intent();
			Bundle bl = new Bundle();
			bl.putSerializable("poiinfo", rb2dingweiEntity);
			intent.putExtras(bl);
			Realbus2Dingwei.this.setResult(1, intent);
			Realbus2Dingwei.this.finish();
		}
		if(resultCode==4){
			Rb2dingweiEntity rb2dingweiEntity = (Rb2dingweiEntity) data
					.getSerializableExtra("poiinfo");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("poiinfo", rb2dingweiEntity);
			intent.putExtras(bundle);
			Realbus2Dingwei.this.setResult(4, intent);
			Realbus2Dingwei.this.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the PoiSearch created in onCreate.
		mPoiSearch.destroy();
	}
}

/*
 * Shows a pull-to-refresh list of news items fetched from the server's getNews endpoint for the
 * last 90 days, newest id first and capped at ten rows. onCreate sets up the window and calls
 * initView, which sends the first request, and onRefresh repeats it. Each successful response
 * replaces listnews, sorts it, rebuilds the adapter and wires item clicks that open NewsDetails
 * with the item's id. Helpers also find the highest-id entry stored locally through NewslistDao.
 */
package com.selnelix.palmbusnew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.selnelix.adapter.NewsAdapter;
import com.selnelix.listview.XListView;
import com.selnelix.sql.NewsEntity;
import com.selnelix.sql.NewslistDao;
import com.selnelix.util.BaseApplication;
import com.selnelix.util.MyNetAsntyTask;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 消息列表
 */
public class NewsListActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener {

	private NewsAdapter newsAdapter;    
	
	/**
	 * Pattern for the createDate cutoff string sent to the server, using 24-hour time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private ImageButton back;
	private XListView newslistview;
	
	private NewslistDao dao;
	/**
	 * Latest parsed news, sorted by descending id; the item click listener reads from it.
	 */
	List<NewsEntity>listnews;
	String newsflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_list);
		
		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true); 
			tintManager.setStatusBarTintResource(R.color.minghuangse);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		initView();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.news_back);
		back.setOnClickListener(this);
		newslistview = (XListView) findViewById(R.id.newslist_view);
		// Only pull-down refresh is enabled; onLoadMore just resets the list's indicators.
		newslistview.setPullLoadEnable(false);  //上拉加载
		newslistview.setPullRefreshEnable(true);  //下拉刷新
		
		dao = new NewslistDao(this);
		Intent it = getIntent();
		newsflag = it.getStringExtra("newsflag");
		listnews = new ArrayList<NewsEntity>();  //实例化列表
		String itl=null;
		// Both branches send the same 90-day cutoff, so newsflag does not change the request.
		if(newsflag!=null){
			itl = format.format(getNinetyDaysBefore(new Date()));
		    getdata(itl);
		}else{
			newsflag = it.getStringExtra("newsflag");
			itl = format.format(getNinetyDaysBefore(new Date()));
		    getdata(itl);
		}
		newslistview.setXListViewListener(this);
	}
	
	// 返回date之前90天的日期
	public static Date getNinetyDaysBefore(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add handles month and year rollover, so going 90 days back from early in a
		// month lands in the correct earlier month.
		calendar.add(Calendar.DATE, -90);  //从DATE后面根据数字向前迭代
		return calendar.getTime();
	}

	/**
	 * 透明状态栏
	 * 
	 * @param on
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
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


	// 获取数据
	private void getdata(String data) {
		MyNetAsntyTask myNetAsntyTask = new MyNetAsntyTask(NewsListActivity.this,new MyNetAsntyTask.MyNet() {
							   @Override
							public void onSuccess(Context c, String response) {
									try {
										JSONObject json = new JSONObject(response);
										String len=json.getString("count");
										int drivlen=Integer.parseInt(len);
										// A count of 0 ends with a toast and leaves the current
										// list and adapter as they were.
										if(drivlen==0){
											BaseApplication.showToast(NewsListActivity.this, "没有新的消息");
											return;
										}
										JSONArray news = (JSONArray) json
												.get("result");
										// A fresh list replaces the old one, so repeated refreshes
										// do not pile up duplicates.
										listnews = new ArrayList<NewsEntity>();
										
										for (int i = 0; i < news.length(); i++) {
											NewsEntity newsentity = new NewsEntity();
											newsentity.setNewsid(news
													.getJSONObject(i).getString("newsId"));
											newsentity.setNewstitle(news
													.getJSONObject(i).getString("title"));
											newsentity.setNewsimg(news
													.getJSONObject(i).getString("photo"));
											newsentity.setNewstime(news
													.getJSONObject(i).getString("createDate"));
											listnews.add(newsentity);
										}
										// Sorts newest first by numeric newsId. For example, ids
										// 3, 12 and 7 come out as 12, 7, 3.
										Collections.sort(listnews, new Comparator<NewsEntity>() {
											@Override
											public int compare(NewsEntity ent1, NewsEntity ent2) {   //降序	
												int d1 = Integer.parseInt(ent1.getNewsid());
												int d2 = Integer.parseInt(ent2.getNewsid());
												if (d1 < d2)
												{
													return 1;
												} else if (ent1.getNewsid().equals(ent2.getNewsid())) {
													return 0;
												} else {
													return -1;
												}
											}
										});
										
										// Only the ten highest ids are shown. With 14 items,
										// subList(0, 10) passes the first ten sorted entries to
										// the adapter.
										if(listnews.size() > 10){
											 newsAdapter = new NewsAdapter(NewsListActivity.this, listnews.subList(0, 10));
										 }else{
											 newsAdapter = new NewsAdapter(NewsListActivity.this, listnews);
										 }
										newslistview.setAdapter(newsAdapter);
										// The click listener is set after the adapter, so it reads
										// the list just built.
										newslistview.setOnItemClickListener(selectclick);
									} catch (JSONException e) {
										e.printStackTrace();
									}
							}

							@Override
							public void onError(Context c) {
								super.onError(c);
							}

							@Override
							public void onFail(Context c, int requestcode) {
								super.onFail(c, requestcode);
							}

						});
		myNetAsntyTask
				.execute(new String[] {
						BaseApplication.SERVER_URL + "/News/getNews.do",
						"createDate", data });
	}

	// 包含进入详情activity
	AdapterView.OnItemClickListener selectclick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			    // Looks the item up in listnews using the row id the adapter supplies, then passes
			    // its newsId to NewsDetails.
			    String newsid = listnews.get((int)id).getNewsid();

				Intent newsdetail = new Intent(NewsListActivity.this,NewsDetails.class);
				newsdetail.putExtra("newsid", newsid);
				startActivity(newsdetail);
		}};


	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onRefresh() {
		String itl = format.format(getNinetyDaysBefore(new Date()));
		getdata(itl);
		// Called right after the request starts, so the refresh header stops before the response
		// arrives.
		MyStop();
	}

	/**
	 * Scans every stored entry for the largest numeric newsId, then returns the first entry whose
	 * id string equals that number; a single stored entry is returned directly. It returns null
	 * only when no id string matches, for example a stored "07" parses to 7 but is not equal to
	 * "7".
	 */
	public NewsEntity findMaxMessage(){
        List<NewsEntity> newsList = dao.findNewslistAllmessage();
        if(newsList.size()==1){
        	return newsList.get(0);
        }
        int maxid = Integer.parseInt(newsList.get(0).getNewsid());
        for (int i = 0; i < newsList.size(); i++) {
			int id  = Integer.parseInt(newsList.get(i).getNewsid());
			if(id > maxid){
				maxid = id;
			}
        }
    	for (int i = 0; i < newsList.size(); i++) {
    		if(newsList.get(i).getNewsid().equals(String.valueOf(maxid))){
    			return newsList.get(i);
    		
			}  	
        }
		return null;
		
	}
	
	/**
	 * Returns the entry with the larger numeric id, and b on a tie; ids 5 and 5 give b.
	 */
	public static NewsEntity getMaxid(NewsEntity a, NewsEntity b) {
		NewsEntity entity = new NewsEntity();
		if (Integer.parseInt(a.getNewsid()) <= Integer.parseInt(b.getNewsid())) {
			 entity = b;
		}else{
			 entity = a;
		}
		return entity;

	}
	
	//停止滚动
	public void MyStop(){
		newslistview.stopRefresh();
		newslistview.stopLoadMore();
		newslistview.setRefreshTime("刚刚");	
	}

	@Override
	public void onLoadMore() {
		MyStop();
	}

}

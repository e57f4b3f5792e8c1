/*
 * Shows the departure times of one bus line in one direction as a text grid, fetched from a
 * schedule endpoint with Volley. The swap button flips direction between "0" and "1" and fetches
 * again. The response listener parses the JSON into timeTables, builds the grid text, and posts it
 * to the handler as message 3232. The handler hides the progress dialog and fills the time and
 * terminal views.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.selnelix.adapter.TimeTableAdapter;
import com.selnelix.entity.TimeTable;
import com.selnelix.util.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class TimeTableActivity extends Activity implements OnClickListener {

	private ImageButton iv_back;
	private Button updateButton;
	private TextView linename;
	private RecyclerView listView;

	/**
	 * Number of times per row, changed in onCreate: below 800 px wide it is 4, above 1400 px it is
	 * 6, otherwise it stays 5.
	 */
	private int column = 5;// 每行显示的列数
	private RequestQueue queue;
	private String direction;	//线路方向
	private String xlname;		//线路名称
	private String xlid;		//线路ID

	private TimeTableAdapter adapter;
	private Dialog progressDialog;

	private TextView shike_jihe,qidian,zhongdian;
	private ImageView tubaio_zhandianzhishi;
	
	/**
	 * Replaced on each successful response; the handler reads its first entry for the terminal
	 * names.
	 */
	private List<TimeTable> timeTables = new ArrayList<>();

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3232) {
				hideDialog();
				shike_jihe.setText(msg.obj.toString());
				// Both terminal names come from the first schedule entry; an empty schedule shows
				// blank names.
				qidian.setText(Html.fromHtml("<font color=\"#6F7DBC\">"+(timeTables.isEmpty()?"":timeTables.get(0).getQdzName())+"</font>"));
				zhongdian.setText(Html.fromHtml("<font color=\"#6F7DBC\">"+(timeTables.isEmpty()?"":timeTables.get(0).getZdzName())+"</font>"));
				tubaio_zhandianzhishi.setImageResource(R.drawable.arrow);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_time_table);
		
    	DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        //根据设备宽度设置表格列数
        if(width<800){
        	column = 4;
        }else if(width>1400){
        	column = 6;
        }

		try {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.minghuangse);// 通知栏所需颜色
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		iv_back = (ImageButton) findViewById(R.id.shikebiao_back);
		updateButton = (Button) findViewById(R.id.shikebiao_huanxiang);
		linename = (TextView) findViewById(R.id.shikebiao_xlname);
		iv_back.setOnClickListener(this);
		updateButton.setOnClickListener(this);

		queue = Volley.newRequestQueue(this);
		direction = getIntent().getStringExtra("direction");
		xlname = getIntent().getStringExtra("xlname");
		xlid = getIntent().getStringExtra("xlid");
		linename.setText(xlname);
		
		shike_jihe = (TextView) findViewById(R.id.shike_jihe);
		qidian = (TextView) findViewById(R.id.qidian);
		zhongdian = (TextView) findViewById(R.id.zhongdian);
		tubaio_zhandianzhishi = (ImageView) findViewById(R.id.tubaio_zhandianzhishi);
		
		getSKBData(direction, xlid);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 获取时刻表
	 */
	private void getSKBData(final String direction,final String xlid) {
		// The dialog is shown before the request; hideDialog runs on the success, parse failure
		// and network error paths.
		showDialog();
		new Thread() {
			@Override
			public void run() {
				// Line id and direction are joined into the query string as given; the host
				// address passes through BaseApplication.host first.
				String url = BaseApplication.host("http://203.0.113.10:9042/api/line_schedule?lineid="+xlid+"&direction="+direction+"&my=aa&t=bb");
				StringRequest skbRequest = new StringRequest(Request.Method.GET, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									Gson gson = new Gson();
									// If parsing or formatting throws, no message is sent; the
									// dialog is hidden and the failure told, as on a failed request.
									timeTables = gson.fromJson(response,new TypeToken<List<TimeTable>>() {}.getType());
									StringBuffer buffer = new StringBuffer();
									// Builds rows of `column` times: a row break after every
									// column-th entry, tabs between others, and extra breaks after
									// the last. Example with column 5 and 7 times: entries 0–3 get
									// tabs, entry 4 ends the row, entry 5 gets tabs, entry 6 ends
									// the text. If the last entry also closes a row, the first
									// branch wins and the extra breaks are dropped.
									for(int i=0;i<timeTables.size();i++){
										if((i+1) % column==0){
											buffer.append(timeTables.get(i).getFcsj()+"\r\n\r\n");
										}else if(i==timeTables.size()-1){
											buffer.append(timeTables.get(i).getFcsj()+"\t\t\t\t\r\n\r\n\r\n\r\n");
										}else{
											buffer.append(timeTables.get(i).getFcsj()+"\t\t\t\t");
										}
									}
									Message msg = Message.obtain();
									msg.what = 3232;
									msg.obj = buffer;
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
									hideDialog();
									BaseApplication.showToast(TimeTableActivity.this, "服务器异常！");
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								hideDialog();
								// A missing networkResponse means no HTTP reply arrived at all,
								// which is reported as a network error rather than a server error.
								BaseApplication.showToast(TimeTableActivity.this, error.networkResponse == null ? "网络异常！" : "服务器异常！");
							}
						});
				queue.add(skbRequest);
			}
		}.start();
	}

	/**
	 * 通知栏透明
	 */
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

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shikebiao_back:
			finish();
			break;
		case R.id.shikebiao_huanxiang:
			// Directions other than "0" or "1" make the swap button do nothing.
			if(direction.equals("0")){
				direction = "1";
				getSKBData(direction, xlid);
			}else if(direction.equals("1")){
				direction = "0";
				getSKBData(direction, xlid);
			}
			break;
		}
	}// end onClick

	public void showDialog() {
		// A new non-cancelable dialog is created on every call and replaces the reference to the
		// one before.
		progressDialog = new Dialog(this, R.style.new_circle_progress);
		progressDialog.setContentView(R.layout.progressbar);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.setCancelable(true);
		}
	}
}

/*
 * Opens the news page for the newsid passed in the starting Intent by adding it to the server's
 * detail URL. The back button closes the screen.
 */
package com.selnelix.palmbusnew;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selnelix.util.BaseApplication;

/**
 * 新闻详情：服务器的新闻页面
 */
public class NewsDetails extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		findViewById(R.id.newsdetails_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String newsid = getIntent().getStringExtra("newsid");
		WebView web = (WebView) findViewById(R.id.newsdetails_web);
		// Sets the text encoding used for pages that do not declare their own.
		web.getSettings().setDefaultTextEncodingName("utf-8");
		// 页面里的链接留在本页打开
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(BaseApplication.SERVER_URL + "News/newsDetail.do?newsid=" + newsid);
	}
}

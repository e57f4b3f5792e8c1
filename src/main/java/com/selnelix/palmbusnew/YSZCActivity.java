/*
 * Opens the address passed in the "path" extra in a WebView with JavaScript turned on and UTF-8 as
 * the default text encoding; CloseUI just closes the screen.
 */
package com.selnelix.palmbusnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class YSZCActivity extends Activity  {

	// webView
	private WebView wv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yszc);
		// 窗体布局初始化
		wv = (WebView) this.findViewById(R.id.yszc);
		Intent intent = this.getIntent();
		String path = intent.getStringExtra("path");
		LoadWebView(path);
	}

	/*
	 * 加载webview页面
	 */
	private void LoadWebView(String url) {
		WebSettings web = wv.getSettings();
		web.setJavaScriptEnabled(true);
		web.setDefaultTextEncodingName("utf-8");
		wv.loadUrl(url);
	}

	/**
	 * Public with a single View parameter, the form Android needs for a click handler named in a
	 * layout's onClick attribute.
	 */
	public void CloseUI(View v) {
		YSZCActivity.this.finish();

	}
}

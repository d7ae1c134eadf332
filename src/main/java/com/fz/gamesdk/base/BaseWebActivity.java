package com.fz.gamesdk.base;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fz.gamesdk.extend.util.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * SDK 内网页的 Activity：WebView（fzg_web_show）打开 url（有 urlData 时 POST 它），
 * 标题栏显示 title，返回键先退网页历史再关闭；本类注册为 JS 接口 "fzgamejs"。
 * 子类在 initData 里设置 url、title、urlData。
 */
public class BaseWebActivity extends BaseActivity {

	protected String url = "";
	protected String title = "";
	protected String urlData = "";

	protected WebView mWebView;
	private TextView fzg_web_txt_title;

	@Override
	protected void init() {
		super.init();
		initData();
		fzg_web_txt_title = (TextView) findViewById(getRId("fzg_web_txt_title"));
		setWebTitle(title);
		findViewById(getRId("fzg_web_plate_left")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		findViewById(getRId("fzg_web_plate_right")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeWeb();
			}
		});
		mWebView = (WebView) findViewById(getRId("fzg_web_show"));
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.addJavascriptInterface(this, "fzgamejs");
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (StringUtils.isNull(title)) {
					setWebTitle(pageTitle);
				}
			}
		});
		if (StringUtils.isNull(urlData)) {
			mWebView.loadUrl("" + url);
		} else {
			mWebView.postUrl("" + url, urlData.getBytes(StandardCharsets.UTF_8));
		}
	}

	private void setWebTitle(String text) {
		if (fzg_web_txt_title != null && text != null) {
			fzg_web_txt_title.setText(text);
		}
	}

	/**
	 * 子类设置 url、title、urlData
	 */
	public void initData() {
	}

	/**
	 * 给 url 加参数，默认原样返回
	 */
	public String addUrlSuffix(String url) {
		return url;
	}

	@JavascriptInterface
	public void closeWeb() {
		finish();
	}

	@Override
	protected void doBack() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			closeWeb();
		}
	}
}

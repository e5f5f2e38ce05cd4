/*
 * Shows a web page in a WebView with back, forward, refresh and menu buttons. onCreate sets the
 * layout, and initViews wires the buttons to one click listener and configures caching and
 * JavaScript. initViews also attaches download, chrome and page clients, then loads the intent's
 * "url" extra or a default page.
 */
package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;

public class WebActivity extends SettingActivityBase {

	WebView webView;
	Button backButton;
	Button forwardButton;
	private Button homeButton;
	private Button menuButton;
	PopupWindow menuPopup;
	String url;		
	private ProgressDialog progressDialog = null;

	private View.OnClickListener clickListener = new WebToolbarClickListener2(this);
	
	/**
	 * Builds the popup list from the web_menu_groups array only on the first call and reuses it
	 * afterwards. The popup is a quarter of the screen wide and drops below the anchor view,
	 * shifted 50 dp to the left.
	 */
	void showMenu(View view) {
		if(menuPopup == null) {
			LayoutInflater inflater = LayoutInflater.from(this); 
			LinearLayout menuLayout = (LinearLayout) inflater.inflate(R.layout.memu, null);
			ListView menuList = (ListView) menuLayout.findViewById(R.id.menu_list);
			String[] groups = getResources().getStringArray(R.array.web_menu_groups);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item_menu, R.id.item_title, groups);
			menuList.setAdapter(adapter);
			menuPopup = new PopupWindow(this);
			// A background drawable is set so that touches outside the popup dismiss it.
			menuPopup.setBackgroundDrawable(new BitmapDrawable());
			menuPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 4);
			menuPopup.setHeight(LayoutParams.WRAP_CONTENT);
			menuPopup.setOutsideTouchable(true);
			menuPopup.setFocusable(true);
			menuPopup.setContentView(menuLayout);
			menuList.setOnItemClickListener(new WebMenuItemClickListener(this));
		}
		menuPopup.showAsDropDown(view, -MessageHelper.dipToPx(this, 50), 0);
	}
	
	/**
	 * Reuses one dialog until dismissProgress clears it. A failed show, for example when the
	 * window is gone, is only printed.
	 */
	void showProgress(String message) {
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		try {
			progressDialog.setMessage(message);
			progressDialog.show();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}	
		
	private void initViews() {
		LinearLayout leftButtonGroup = (LinearLayout) findViewById(R.id.left_button_group);
		leftButtonGroup.setOnClickListener(clickListener);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(clickListener);		
		forwardButton = (Button) findViewById(R.id.forward_button);
		forwardButton.setOnClickListener(clickListener);
		homeButton = (Button) findViewById(R.id.refresh_button);
		homeButton.setOnClickListener(clickListener);
		menuButton = (Button) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(clickListener);
		webView = (WebView) findViewById(R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setAppCacheEnabled(true);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setDomStorageEnabled(true);
		// 1024 * 1024 * 20 is 20,971,520 bytes, a 20 MB application cache kept in the app's
		// private "cache" directory.
		settings.setAppCacheMaxSize(1024 * 1024 * 20);
		settings.setAppCachePath(getApplicationContext().getDir("cache", 0).getPath());
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		url = getIntent().getStringExtra("url");
		webView.setDownloadListener(new WebDownloadListener2(this));
		webView.setWebChromeClient(new WebChromeProgressClient(this));
		webView.setWebViewClient(new WebPageClient(this));
		
		loadPage();
	}
	
	private void loadPage() {
		// A non-empty url also sets the title from the "title" extra; otherwise only the default
		// page is loaded.
		if(!TextUtils.isEmpty(url)) {
			TextView titleView = (TextView) findViewById(2131100175);
			titleView.setText(getIntent().getStringExtra("title"));
			webView.loadUrl(url);
		} else {
			webView.loadUrl(getString(R.id.default_web_url));
		}
	}	
		
	/**
	 * Clears the field after dismissing so the next showProgress creates a fresh dialog.
	 */
	final void dismissProgress() {	
		if(progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch(Exception e) {
				e.printStackTrace();
			}
			progressDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initViews();
	}
}

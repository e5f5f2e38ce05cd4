/*
 * Hosts a WebView screen with a toolbar (back, close, menu, refresh), a floating button and a
 * drop-down menu popup. onCreate sets the layout and runs initViews, which wires the toolbar views
 * to one shared click listener, turns on JavaScript, DOM storage and the app cache, and picks a
 * cache mode from the "ISCACHE" extra and network state. It then attaches the download, chrome,
 * client and touch handlers and loads the page. The address comes from the "url" extra, with a
 * string resource used when that extra is empty. showProgress and hideProgress share one lazily
 * created dialog, and the back key walks WebView history before finishing.
 */
package hk.pridefen.taldazo.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.SettingActivityBase;

public class DynamicWebAappActivity extends SettingActivityBase {
    WebView webView;
    ImageView floatButton;
    private ProgressDialog progressDialog = null;
    String url;
    RelativeLayout progressLayout;
    RelativeLayout errorLayout;
    /**
     * One listener instance, built with this activity, is set on the back panel, the back, close,
     * menu and refresh buttons and the floating button in initViews.
     */
    private View.OnClickListener clickListener = new WebToolbarClickListener(this);

    /**
     * Null until the first showMenu call, then reused, so the menu list, adapter and item listener
     * are built once.
     */
    PopupWindow menuPopup;
    Button backButton, closeButton;
    private Button refreshButton, menuButton;

    void showMenu(View v) {
        if (menuPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflated with a null parent because the PopupWindow, not a view hierarchy, owns this
            // layout.
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.web_menu_panel, null);
            ListView listView = (ListView) layout.findViewById(R.id.spinnerListView);
            String[] itemArray = getResources().getStringArray(R.array.web_menu_items);
            listView.setAdapter(new ArrayAdapter<String>(this, R.layout.contacts_spinner_item, R.id.item_content, itemArray));
            menuPopup = new PopupWindow(this);
            // A background drawable is set alongside setOutsideTouchable so the platform can
            // dismiss the popup on touches outside it.
            menuPopup.setBackgroundDrawable(new BitmapDrawable());
            // The width is a quarter of the display width; for example, a 1080 px wide display
            // gives 270 px.
            menuPopup.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 4);
            menuPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            menuPopup.setOutsideTouchable(true);
            menuPopup.setFocusable(true);
            menuPopup.setContentView(layout);
            listView.setOnItemClickListener(new WebItemClickListener(this));
        }
        // The negative x offset moves the popup 50 dp, converted to pixels, to the left of the
        // anchor view.
        menuPopup.showAsDropDown(v, -MessageHelper.dipToPx(this, 50), 0);
    }

    /**
     * Creates a dialog only when none exists, because hideProgress drops the reference. Any
     * exception from setMessage or show is printed and swallowed, so a failed show leaves the
     * screen as it was.
     */
    void showProgress(String content) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        try {
            progressDialog.setMessage(content);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up by id in the inflated
     * layout.
     */
    private void initViews() {
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_panel);
        backLayout.setOnClickListener(clickListener);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(clickListener);
        closeButton = (Button) findViewById(R.id.close_button);
        closeButton.setOnClickListener(clickListener);
        menuButton = (Button) findViewById(R.id.menu_button);
        menuButton.setOnClickListener(clickListener);
        refreshButton = (Button) findViewById(R.id.refresh_button);
        refreshButton.setOnClickListener(clickListener);
        progressLayout = (RelativeLayout) findViewById(R.id.progress_panel);
        errorLayout = (RelativeLayout) findViewById(R.id.error_panel);
        floatButton = (ImageView) findViewById(R.id.web_float_button);
        floatButton.setOnClickListener(clickListener);
        webView = (WebView) findViewById(R.id.web_content);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setAppCacheEnabled(true);
        setting.setBlockNetworkImage(false);
        setting.setLoadsImagesAutomatically(true);

        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAllowFileAccess(false);
        // getDir returns a private app directory named "cache", which is then passed to
        // setAppCachePath below.
        String appCacheDir = this.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();

        // Set cachemode to load from cache if network is not available
        setting.setAppCacheEnabled(true);
        setting.setDomStorageEnabled(true);
        // 1024 * 1024 * 20 = 20,971,520 bytes.
        setting.setAppCacheMaxSize(1024 * 1024 * 20); // 20M
        setting.setAppCachePath(appCacheDir);
        // Only ISCACHE=true with a network present gives LOAD_DEFAULT. ISCACHE=true with no
        // network, and ISCACHE false or missing, both give LOAD_CACHE_ELSE_NETWORK.
        boolean isCacheAvailable = getIntent().getBooleanExtra("ISCACHE",
                false);
        if (isCacheAvailable) {
            if (MessageHelper.isNetworkAvailable(this)) {
                setting.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        } else {
            setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Stored in the field because loadUrl reads it from there, so it must be set before
        // loadUrl runs.
        url = getIntent().getStringExtra("url");

        webView.setDownloadListener(new WebDownloadListener(this));

        webView.setWebChromeClient(new DynamicWebChromeClient(this));

        webView.setWebViewClient(new WebViewHandler(this));

        webView.setOnTouchListener(new WebTouchListener(this));

        // Both the progress and error panels start hidden, and the floating button starts shown,
        // before the first load.
        progressLayout.setVisibility(View.GONE);

        errorLayout.setVisibility(View.GONE);
        floatButton.setVisibility(View.VISIBLE);

        loadUrl();

    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty. The title TextView is set from the
     * "title" extra only when a url was given; otherwise the layout's title is left as it is.
     */
    private void loadUrl() {
        if (!TextUtils.isEmpty(url)) {
            TextView textView = (TextView) findViewById(R.id.web_title);
            textView.setText(getIntent().getStringExtra("title"));
            webView.loadUrl(url);
        } else {
            webView.loadUrl(getString(R.string.deals_hk_url));
        }
    }

    /**
     * Dismisses the dialog and nulls the reference so the next showProgress builds a fresh one. It
     * does nothing when no dialog exists.
     */
    final void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dynamic_main);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: it goes back one history entry when possible, and
        // otherwise closes the activity. Every other key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Navigate back inside the web history before leaving the page
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

}

/*
 * Runs a paged introduction. A scroll layout holds the pages, and a row of indicator images marks
 * the current one. The scroll layout reports page changes through onProgress, which moves the
 * marker. Taps on the start and skip controls go to one shared click listener.
 */
package hk.pridefen.taldazo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.events.OnProgressListener;
import hk.pridefen.taldazo.network.IntentKeys;
import hk.pridefen.taldazo.view.MyScrollLayout;

public class UsageGuideActivity extends Activity implements OnProgressListener {

	private LinearLayout indicatorLayout;
	private MyScrollLayout scrollLayout;
	private LinearLayout startButton;
	private RelativeLayout skipButton;
	private ImageView[] indicators;
	private int pageCount;
	private int currentPage;
	String source;

	private void initViews() {
		indicatorLayout = (LinearLayout) findViewById(R.id.indicator_layout);
		scrollLayout = (MyScrollLayout) findViewById(R.id.scroll_layout);
		startButton = (LinearLayout) findViewById(R.id.start_button);
		skipButton = (RelativeLayout) findViewById(R.id.skip_button_group);
		// The indicator row must have at least as many children as there are pages, and each must
		// be an ImageView.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];
		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			indicators[i].setTag(Integer.valueOf(i));
		}
		currentPage = 0;
		// The disabled indicator marks the current page
		indicators[currentPage].setEnabled(false);
		scrollLayout.setOnViewChangeLintener(this);
		startButton.setOnClickListener(clickListener);
		skipButton.setOnClickListener(clickListener);
	}

	private void setCurrentPage(int page) {
		// Out-of-range or unchanged pages are ignored; with three pages, a page of 3 or -1 does
		// nothing. Otherwise the old indicator is re-enabled and the new one disabled.
		if(page < 0 || page > pageCount - 1 || currentPage == page) {
			return;
		}
		indicators[currentPage].setEnabled(true);
		indicators[page].setEnabled(false);
		currentPage = page;
	}

	@Override
	public void onProgress(int progress) {
		setCurrentPage(progress);        
	}

	/**
	 * Created with the activity object, so it already exists when onCreate calls initViews.
	 */
	private View.OnClickListener clickListener = new UsageGuideClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usage_guide);
		initViews();
		source = getIntent().getStringExtra(IntentKeys.sourceKey);
	}
}

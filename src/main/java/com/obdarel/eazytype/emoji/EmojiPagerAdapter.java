/*
 * Drives a swipeable emoji panel where each page is a grid built from one inner list of emoji
 * items, with a row of eight tab views kept in step with the visible page. Tab taps move the
 * pager, and page scrolls move the tab highlight, both by setting one tab to the selected colour
 * and the rest to the unselected one. Those two colours come from the default theme's key text
 * colour and are static, so applyDefaultTheme can refresh them through the pager and first tab of
 * the last adapter built. The delete button repeats its action while held, using a Handler-posted
 * Runnable that shares the pressed view with the touch handler.
 */
package com.obdarel.eazytype.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarel.eazytype.spanish.free.EazyTypeMain;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.util.AppContext;
import com.obdarel.eazytype.util.KeyboardThemeHelper;
import com.obdarel.eazytype.util.ThemeModel;
import com.obdarel.eazytype.util.ThemeStore;

import java.util.ArrayList;

/**
 * Acts as the pager adapter and also as the pager's page listener and the click and touch listener
 * for the panel's buttons, so each of those callbacks runs in this one object.
 */
public class EmojiPagerAdapter  extends PagerAdapter implements OnPageChangeListener,View.OnClickListener,View.OnTouchListener{

	Context context;	
	
	/**
	 * Holds one inner list per page. Its size sets the page count, and the constructor replaces
	 * this initial empty list with the caller's list.
	 */
	ArrayList<ArrayList<EmojiItem>> emojiGroups=new ArrayList<ArrayList<EmojiItem>>();
	/**
	 * Holds the last theme loaded by applyDefaultTheme, or null when no theme was found.
	 */
	static ThemeModel theme=null;	
	/**
	 * Static so that the static applyDefaultTheme can reach it. Each new adapter overwrites it, so
	 * it always refers to the most recently constructed panel.
	 */
	static TextView firstTab;
	TextView secondTab,thirdTab,fourthTab,fifthTab,sixthTab,seventhTab,eighthTab;
	ImageView backButton,deleteButton;
	/**
	 * Static for the same reason as firstTab: applyDefaultTheme resets it to page 0, and the last
	 * adapter constructed owns it.
	 */
	static ViewPager pager;
	EazyTypeMain main;
	LayoutInflater inflater;
	View rootView;	
	
	/**
	 * Both colours use the #AARRGGBB form passed to Color.parseColor. These are the defaults, kept
	 * until a theme colour of a usable length replaces them.
	 */
	static String selectedColor = "#cc333333";
	
	/**
	 * An alpha of 00 makes an unselected tab fully transparent, whatever the RGB part is.
	 */
	static String unselectedColor = "#00ffffff";
	
	// Derives the tab highlight colours from the default theme's key text colour.
	public static void applyDefaultTheme(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences defaultPrefs	=	context.getSharedPreferences("defaulttheme", 0);
		// Falls back to id 0 when no default has been stored.
		int themeId = defaultPrefs.getInt("defaultid", 0);
		// Any exception while loading or reading the theme is swallowed, so the colours keep their
		// previous values.
		try {
			// A null theme skips the derivation and also leaves the colours unchanged.
			theme = new ThemeStore(context).getTheme(themeId);
			if(theme!=null){
				if (theme.getKeyTextColor() != null && theme.getKeyTextColor().startsWith("#")) {
					String keyTextColor = theme.getKeyTextColor();
					// For #RRGGBB, the code adds an alpha after the '#'. For example, "#FF0000"
					// gives selected "#80FF0000" (half opaque) and unselected "#00FF0000".
					if (keyTextColor.length() == 7) {
						selectedColor = keyTextColor.replace("#", "#80");
						unselectedColor = keyTextColor.replace("#", "#00");
					} else if (keyTextColor.length() == 9) {
						selectedColor = "#cc" + keyTextColor.substring(3);
						unselectedColor = "#00" + keyTextColor.substring(3);
					}
				}
			}
			
		} catch (Exception e) {
		}
		
		// The null checks let this run before any adapter exists. Once one exists, the panel is
		// sent back to the first page.
		if(pager!=null)
			pager.setCurrentItem(0);
		
		// Only the first tab is repainted here, while the other tabs keep whatever background they
		// last had until a scroll or tab click repaints them.
		if(firstTab!=null)
			firstTab.setBackgroundColor(Color.parseColor(selectedColor));
	}

	/**
	 * The application context must be an AppContext and the view must contain all eight tab ids
	 * and both button ids. Otherwise the cast or the listener calls below throw.
	 */
	public EmojiPagerAdapter(Context context, ArrayList<ArrayList<EmojiItem>> emojiGroups, View view,ViewPager emojiPager)
	{
			this.context=context;			
			// Keeps the main service so that the delete button can call deleteChar on it.
			AppContext appcontext=(AppContext)context.getApplicationContext();
			main=appcontext.mainService;
			this.emojiGroups=emojiGroups;
			this.rootView=view;	
	
			// findViewById returns null for a missing id, which would make the setOnClickListener
			// calls below throw.
			firstTab=(TextView)view.findViewById(R.id.tab1);
			secondTab=(TextView)view.findViewById(R.id.tab2);
			thirdTab=(TextView)view.findViewById(R.id.tab3);
			fourthTab=(TextView)view.findViewById(R.id.tab4);
			fifthTab=(TextView)view.findViewById(R.id.tab5);
			sixthTab=(TextView)view.findViewById(R.id.tab6);
			seventhTab=(TextView)view.findViewById(R.id.tab7);
			eighthTab=(TextView)view.findViewById(R.id.tab8);
			
			backButton=(ImageView)view.findViewById(R.id.back_emojiToQwerty);
			deleteButton=(ImageView)view.findViewById(R.id.deleteIcon_emoji);
		
			backButton.setOnClickListener(this);
			// The delete button gets a touch listener rather than a click listener so that holding
			// it can repeat the delete. The back button and the tabs fire once per click.
			deleteButton.setOnTouchListener(this);
			firstTab.setOnClickListener(this);
			secondTab.setOnClickListener(this);
			thirdTab.setOnClickListener(this);
			fourthTab.setOnClickListener(this);
			fifthTab.setOnClickListener(this);
			sixthTab.setOnClickListener(this);
			seventhTab.setOnClickListener(this);
			eighthTab.setOnClickListener(this);

			// The static pager and firstTab must be assigned before applyDefaultTheme runs,
			// because it resets and highlights through them.
			pager=emojiPager;
			applyDefaultTheme(context);
			
			// Registered after applyDefaultTheme, so the reset to page 0 inside that call happens
			// before this adapter listens for page changes.
			pager.setOnPageChangeListener(this);
			// Used by instantiateItem to inflate one grid layout per page.
			inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// The view is inflated with attachToRoot false and then added by hand below, because the
		// pager expects instantiateItem to add the page itself.
		View view=inflater.inflate(R.layout.emoji_grid, container,false);
		// The position indexes straight into emojiGroups, so a page exists for each inner list and
		// each page gets its own ConnectionHelper adapter over that list.
		ArrayList<EmojiItem> emojiList=emojiGroups.get(position);
		GridView grid=(GridView)view.findViewById(R.id.gridlayout);
		ConnectionHelper gridAdapter=new ConnectionHelper(this.context,1,emojiList);
		grid.setAdapter(gridAdapter);
		container.addView(view);
		// The returned view is also the page's key, which isViewFromObject and destroyItem rely
		// on.
		return view;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

		// ViewPager reports the index of the leftmost visible page here, many times during a
		// swipe. For example, while dragging from page 2 toward page 3, position stays 2 and tab 3
		// stays highlighted until page 3 settles. Only positions 0 to 7 change the highlight, so
		// any further pages leave it as it was.
		switch (position)
		{
			case 0:
				firstTab.setSelected(true);
				firstTab.setBackgroundColor(Color.parseColor(selectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
			break;
			case 1:
				secondTab.setSelected(true);
				secondTab.setBackgroundColor(Color.parseColor(selectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 2:
				thirdTab.setSelected(true);
				thirdTab.setBackgroundColor(Color.parseColor(selectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 3:
				fourthTab.setSelected(true);
				fourthTab.setBackgroundColor(Color.parseColor(selectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 4:
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(true);
				fifthTab.setBackgroundColor(Color.parseColor(selectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 5:
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(true);
				sixthTab.setBackgroundColor(Color.parseColor(selectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 6:
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(true);
				seventhTab.setBackgroundColor(Color.parseColor(selectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case 7:
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(true);
				eighthTab.setBackgroundColor(Color.parseColor(selectedColor));
				break;
		}
	}

	/**
	 * Casts the container to ViewPager, so it works only when the pager itself is the container,
	 * and removes the page view that instantiateItem added.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The ViewGroup overload delegates to the View overload, so removal is done in one place.
		destroyItem((View) container, position, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public int getCount() {
		// One page per inner list, although only eight tabs exist to show it.
		return emojiGroups.size();
	}
	/**
	 * The tab highlight is updated in onPageScrolled and onClick instead of here.
	 */
	@Override
	public void onPageSelected(int position){
	}

	@Override
	public void onClick(View v)
	{
		// The ids are compared as constants, so this one method serves the back button, the delete
		// button (through onTouch) and all eight tabs.
		switch (v.getId())
		{
			case R.id.back_emojiToQwerty:
				KeyboardThemeHelper.hideEmojiPanel(context);
				break;

			// This case is reached through onTouch and repeatRunnable, because the delete button
			// has no click listener.
			case R.id.deleteIcon_emoji:
				main.deleteChar();
				break;

			// Tabs tab1 to tab8 map to pages 0 to 7. The highlight is set at once here, and
			// onPageScrolled repaints it again as the pager moves.
			case R.id.tab1:
				pager.setCurrentItem(0);
				firstTab.setSelected(true);
				firstTab.setBackgroundColor(Color.parseColor(selectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab2:
				pager.setCurrentItem(1);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(true);
				secondTab.setBackgroundColor(Color.parseColor(selectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab3:
				pager.setCurrentItem(2);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(true);
				thirdTab.setBackgroundColor(Color.parseColor(selectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab4:
				pager.setCurrentItem(3);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(true);
				fourthTab.setBackgroundColor(Color.parseColor(selectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab5:
				pager.setCurrentItem(4);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(true);
				fifthTab.setBackgroundColor(Color.parseColor(selectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab6:
				pager.setCurrentItem(5);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(true);
				sixthTab.setBackgroundColor(Color.parseColor(selectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab7:
				pager.setCurrentItem(6);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(true);
				seventhTab.setBackgroundColor(Color.parseColor(selectedColor));
				eighthTab.setSelected(false);
				eighthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				break;
			case R.id.tab8:
				pager.setCurrentItem(7);
				firstTab.setSelected(false);
				firstTab.setBackgroundColor(Color.parseColor(unselectedColor));
				secondTab.setSelected(false);
				secondTab.setBackgroundColor(Color.parseColor(unselectedColor));
				thirdTab.setSelected(false);
				thirdTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fourthTab.setSelected(false);
				fourthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				fifthTab.setSelected(false);
				fifthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				sixthTab.setSelected(false);
				sixthTab.setBackgroundColor(Color.parseColor(unselectedColor));
				seventhTab.setSelected(false);
				seventhTab.setBackgroundColor(Color.parseColor(unselectedColor));
				eighthTab.setSelected(true);
				eighthTab.setBackgroundColor(Color.parseColor(selectedColor));
				break;
		}
	}

	/**
	 * Both values are in milliseconds: 400 before the first repeat and then 100 between repeats.
	 */
	long initialDelay=400,repeatInterval=100;
	/**
	 * Shared between onTouch and repeatRunnable. It is set on press and cleared on release or
	 * cancel.
	 */
	View pressedView;
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true for down, up and cancel keeps the gesture's later events coming to this
		// listener.
		boolean isEventHandled = true;
		
		switch (event.getAction()) {
		// Any pending repeat is removed before the new one is posted, so a second press cannot
		// start a second repeat chain.
		case MotionEvent.ACTION_DOWN: {
			handler.removeCallbacks(repeatRunnable);
			handler.postDelayed(repeatRunnable, initialDelay);
			
			pressedView = view;
			pressedView.setPressed(true);
			
			// The action fires once right away. For example, holding for 1000 ms gives a delete at
			// 0 ms and then at 400, 500, 600, 700, 800, 900 and 1000 ms, eight in all.
			onClick(view);
			
			break;
		}
		case MotionEvent.ACTION_UP:
		// Both release and cancel stop the repeat chain and clear the pressed state, so the chain
		// does not keep running after the gesture ends.
		case MotionEvent.ACTION_CANCEL: {
			handler.removeCallbacks(repeatRunnable);
			pressedView.setPressed(false);
			pressedView = null;
			
			break;
		}

		// Move and any other actions are reported as not handled.
		default:
			isEventHandled = false;
			break;
		}
		
		return isEventHandled;
	}

	// Repeats the click while the pressed key is held down.
	private Runnable repeatRunnable = new Runnable() {
		
		@Override
		public void run() {
			// The runnable posts its next run before calling onClick, so the chain continues until
			// onTouch removes the callbacks.
			handler.postDelayed(this, repeatInterval);
			onClick(pressedView);
		}
	};
	
	/**
	 * Created in a field initializer, so the handler exists before the constructor body runs, and
	 * it is bound to the looper of the thread that builds the adapter.
	 */
	private Handler handler = new Handler();
}

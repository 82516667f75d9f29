package com.obdarel.eazytype.spanish.free;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdarel.eazytype.prediction.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of suggestion words. A tap, or a drag up past the top edge, picks the word
 * under the finger and passes its index to the service.
 */
public class CandidateView extends View {

	private static final ArrayList<Word> sharedSuggestions = new ArrayList<>();
	private int selectedIndex = -1;
	/**
	 * -1 means no touch. The value is in view coordinates, so onDraw adds getScrollX() before
	 * comparing it with cell offsets.
	 */
	private int touchX = -1;
	int fontHeight;
	int viewHeight;
	private EazyTypeMain service;
	private List<Word> suggestions;
	private boolean recommendedFirst;
	private Drawable selectorDrawable;
	private static final int MAX_SUGGESTIONS = 60;
	private boolean scrolled;
	private int contentWidth;
	private int[] candidateWidths = new int[MAX_SUGGESTIONS];
	private int[] candidateOffsets = new int[MAX_SUGGESTIONS];
	private Paint paint;
	private int verticalPadding;
	private Rect padding;
	boolean pressed = false;

	private GestureDetector gestureDetector;

	private int scrollTarget;

	private int normalColor;
	private int recommendedColor;
	private int otherColor;

	private int minWidth;

	/**
	 * Construct a CandidateView for showing suggested words for completion.
	 * 
	 * @param context
	 */
	public CandidateView(Context context) {
		super(context);

		System.out.println("android.os.Build.VERSION.SDK_INT :  " + Build.VERSION.SDK_INT);
		selectorDrawable = ContextCompat.getDrawable(getContext(),
				android.R.drawable.list_selector_background);

		minWidth = context.getResources().getDimensionPixelSize(
				R.dimen.wordMinWidth);

		// The selector is put in its pressed state once here, so every highlighted cell draws with
		// the pressed look.
		selectorDrawable.setState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused,
				android.R.attr.state_window_focused,
				android.R.attr.state_pressed });

		 Resources res = context.getResources();
	     setBackgroundColor(res.getColor(android.R.color.transparent));
		normalColor = res.getColor(R.color.candidate_normal);
		recommendedColor = res.getColor(R.color.candidate_recommended);
		otherColor = res.getColor(R.color.candidate_other);

		verticalPadding = res.getDimensionPixelSize(R.dimen.candidate_vertical_padding);

		paint = new Paint();
		paint.setColor(normalColor);
		paint.setAntiAlias(true);
		fontHeight = res.getDimensionPixelSize(R.dimen.candidate_font_height);
		viewHeight = res.getDimensionPixelSize(R.dimen.candidate_view_height);
		paint.setTextSize(fontHeight);
		paint.setStrokeWidth(0);

		gestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						scrolled = true;
						int sx = getScrollX();
						// distanceX is the previous finger x minus the current one, so dragging
						// left makes it positive and moves the content forward.
						sx += distanceX;
						if (sx < 0) {
							sx = 0;
						}
						// Past the right end the step is undone rather than clamped. With width
						// 400, contentWidth 600, scroll 180 and a step of 40, 220 + 400 > 600, so
						// the scroll stays at 180.
						if (sx + getWidth() > contentWidth) {
							sx -= distanceX;
						}
						// Matching scrollTarget to the new position stops animateScroll in onDraw
						// from pulling the view back.
						scrollTarget = sx;
						scrollTo(sx, getScrollY());
						invalidate();
						return true;
					}
				});
		setHorizontalFadingEdgeEnabled(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}

	/**
	 * Animate scroll while the user is selecting a word
	 */
	private void animateScroll() {
		// Moves 20 px per draw toward scrollTarget, and onDraw calls this again until it arrives.
		// From 0 to 50 the steps are 20, 40, then 50.
		int sx = getScrollX();
		if (scrollTarget > sx) {
			sx += 20;
			if (sx >= scrollTarget) {
				sx = scrollTarget;
				requestLayout();
			}
		} else {
			sx -= 20;
			if (sx <= scrollTarget) {
				sx = scrollTarget;
				requestLayout();
			}
		}
		scrollTo(sx, getScrollY());
		invalidate();
	}

	/**
	 * Clear highlighting the touch event
	 */
	private void clearSelection() {
		touchX = -1;
		invalidate();
	}

	/**
	 * Refresh suggestion list
	 */
	public void refresh() {
		invalidate();
	}

	/**
	 * Set suggestion list for this view
	 * 
	 * @param suggestions
	 *            : suggestion list
	 * @param completions
	 *            : is list of completions
	 * @param typedWordValid
	 *            : is typed word valid
	 */
	public void setSuggestions(List<Word> suggestions, boolean completions,
			boolean typedWordValid) {

		// A null list keeps the previous suggestions. The completions flag is not read.
		refresh();

		if (suggestions != null) {
			this.suggestions = suggestions;
		}

		recommendedFirst = typedWordValid;
		// clear current scroll X Y position
		scrollTo(0, 0);
		scrollTarget = 0;
		// force redraw
		invalidate();
		requestLayout();
	}

	/**
	 * Get content width
	 */
	@Override
	public int computeHorizontalScrollRange() {
		return contentWidth;
	}

	/**
	 * Get suggestion list
	 */
	public List<Word> getSuggestions() {
		return suggestions;
	}

	/**
	 * Overriding method for custom ondraw of each element in suggestion candidate view
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (canvas != null) {
			super.onDraw(canvas);
		}
		// Reset first, so with no suggestions the scroll range reported is 0.
		contentWidth = 0;

		if (suggestions == null) {
			return;
		}

		// The background padding is read once and cached, so later background changes are not
		// picked up.
		if (padding == null) {
			padding = new Rect(0, 0, 0, 0);
			if (getBackground() != null) {
				getBackground().getPadding(padding);
			}
		}
		int x = 0;
		final int count = suggestions.size();
		final int height = viewHeight;
		final Rect bgPadding = padding;
		final Paint paint = this.paint;
		final int touchX = this.touchX;
		final int scrollX = getScrollX();
		final boolean scrolled = this.scrolled;
		final boolean typedWordValid = this.recommendedFirst;
		// Rebuilt on every draw at the list's size, so MAX_SUGGESTIONS only sets the initial
		// arrays. Null words leave 0 in their slots.
		candidateWidths = new int[suggestions.size()];
		candidateOffsets = new int[suggestions.size()];

		// ascent() is negative, so subtracting it moves the baseline down by the text height. With
		// height 60, size 30 and ascent -28: (60-30)/2 + 28 - 8 = 35.
		final int y = (int) ((height - this.paint.getTextSize()) / 2 - this.paint
				.ascent()) - 8;

		for (int i = 0; i < count; i++) {
			Word word = suggestions.get(i);
			if (word == null)
				continue;
			float textWidth;

			// Each word is measured after the paint is set for it. The first word is drawn bold
			// and 5 px larger.
			if (i == 0) {
				paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
				paint.setTextSize(fontHeight + 5);
				textWidth = paint.measureText(word.unicodeWord);
			} else {
				paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
				paint.setTextSize(fontHeight);
				textWidth = paint.measureText(word.unicodeWord);
			}

			// Adds 10 px on each side. Text 43.7 px wide gives 63. With a minWidth of 80 the cell
			// is 80 and the text shifts right by (80-63)/2 = 8.
			int wordWidth = (int) textWidth + (10 * 2);

			final int naturalWidth = (int) textWidth + (10 * 2);

			if (wordWidth < minWidth) {
				wordWidth = minWidth;
			}

			// center the text inside a widened cell
			int centerOffset = 0;
			if (wordWidth > naturalWidth) {
				centerOffset = (wordWidth - naturalWidth) / 2;
			}

			candidateOffsets[i] = x;
			candidateWidths[i] = wordWidth;

			paint.setColor(normalColor);

			// Hit test in content coordinates. selectedIndex is only set here while drawing, and
			// not once a scroll has started.
			if (touchX + scrollX >= x && touchX + scrollX < x + wordWidth
					&& !scrolled) {
				if (canvas != null) {
					// Translating lets the selector bounds start at 0 for this cell. The second
					// translate restores the canvas for the next cell.
					canvas.translate(x, 0);
					selectorDrawable.setBounds(0, bgPadding.top, wordWidth,
							height);

					selectorDrawable.draw(canvas);
					canvas.translate(-x, 0);
				}
				selectedIndex = i;
			}

			if (canvas != null) {
				// The emphasised word is index 0 when the typed word is valid, otherwise index 1.
				if ((i == 1 && !typedWordValid) || (i == 0 && typedWordValid)) {
					paint.setFakeBoldText(true);
					paint.setColor(otherColor);

					if (pressed && touchX + scrollX >= x
							&& touchX + scrollX < x + wordWidth) {
						new Rect(x, bgPadding.top, x + wordWidth, height + 1);
					} else {
						new Rect(x, bgPadding.top, x + wordWidth, height + 1);
					}

				} else if (word.checked) {
					paint.setColor(recommendedColor);
				} else {
					if (i != 0)
						paint.setColor(otherColor);
				}

				canvas.drawText(word.unicodeWord, x + centerOffset + 10, y + 5, paint);
				paint.setColor(otherColor);

				// A separator line at the right edge of every cell, offset half a pixel.
				canvas.drawLine(x + wordWidth + 0.5f, bgPadding.top, x
						+ wordWidth + 0.5f, height + 1, paint);
				paint.setFakeBoldText(false);
			}
			x += wordWidth;
		}
		contentWidth = x;
		// Each draw advances the animation one step until the target is reached.
		if (scrollTarget != getScrollX()) {
			animateScroll();
		}
	}

	/**
	 * Overriding on measure method we are changing candidate view height
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 50 is used only when the width spec leaves the size open.
		int measuredWidth = resolveSize(50, widthMeasureSpec);

		// Desired height from text size and selector padding
		Rect padding = new Rect();
		selectorDrawable.getPadding(padding);
		final int desiredHeight = ((int) paint.getTextSize()) + verticalPadding
				+ padding.top + padding.bottom;

		// Width from the spec, height from the candidate view height
		setMeasuredDimension(measuredWidth,
				resolveSize(viewHeight, heightMeasureSpec));
	}

	/**
	 * Overriding on touch event, direction to scroll candidate view events
	 */
	@Override
	public boolean onTouchEvent(MotionEvent me) {

		// The detector sees every event first, so onScroll can set scrolled before ACTION_UP
		// checks it. The event is always consumed.
		if (gestureDetector.onTouchEvent(me)) {
		}

		int action = me.getAction();
		int x = (int) me.getX();
		int y = (int) me.getY();
		touchX = x;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			scrolled = false;
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			pressed = false;
			// Dragging above the top edge picks the highlighted word at once, unless the touch
			// became a scroll. Setting -1 stops later moves and ACTION_UP from picking it again.
			if (y <= 0 && !scrolled && selectedIndex >= 0) {
				service.pickSuggestion(selectedIndex);
				selectedIndex = -1;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			pressed = false;
			// A touch that turned into a scroll picks nothing.
			if (!scrolled && selectedIndex >= 0) {
				service.pickSuggestion(selectedIndex);
			}
			selectedIndex = -1;
			clearSelection();
			requestLayout();
			break;
		}

		return true;
	}

	/**
	 * Setter method for height of candidate view
	 * 
	 * @param height
	 */
	public void setCandidateViewHeight(int height) {
		// Only changes the measured size. The next onMeasure sets the height back from viewHeight.
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	/**
	 * Setter method for the input method service
	 * 
	 * @param service
	 */

	public void setService(EazyTypeMain service) {
		this.service = service;
	}

	/**
	 * Sets the colour of non-emphasised words and separators. normalColor is unchanged.
	 */
	public void setTextColor(int color) {
		otherColor = color;
	}

}

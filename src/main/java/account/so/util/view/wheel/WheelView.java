/*
 * Draws a vertical picker wheel: the current adapter item sits in the middle, the previous and
 * next items sit above and below, and optional left and right labels sit at the sides. Measuring
 * works out the item width from the longest text and builds cached StaticLayouts, and onDraw
 * builds them again whenever clearLayouts has dropped them, shifting all three items by
 * scrollingOffset. Touches go to a gesture detector, and a release it does not consume calls
 * finishScrolling, which snaps to the nearest item through the Scroller and a queued handler
 * message. doScroll adds up the pixel offset, turns whole item heights into a new currentItem and
 * keeps the remainder.
 */
package account.so.util.view.wheel;

import account.so.clock.android.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view.
 */
public class WheelView extends View {

    /**
     * While null, nothing is drawn, measuring uses zero text length and touches are ignored.
     */
    WheelAdapter adapter=null;

    /** Items layouts */
    private StaticLayout prevItemLayout;
    private StaticLayout currentItemLayout;
    private StaticLayout nextItemLayout;
    private StaticLayout rightLabelLayout;
    private StaticLayout leftLabelLayout;

    /** Drawing text item parameters */
    private TextPaint otherItemPaint;
    private TextPaint centerItemPaint;
    private TextPaint labelPaint;

    /** Right and left labels */
    private String rightLabel;
    private String leftLabel;

    /** Current item index */
    int currentItem =0;
    /**
     * Zero means not measured yet, and onDraw then calls measureWidth before drawing.
     */
    private int itemWidth = 0;
    private int rightLabelWidth =0;
    private int leftLabelWidth =0;

    /** Visible items */
    private int visibleItems = 3;
    /** 每项可视Item的文字高度 */
    private int cachedItemHeight = 0;

    /**
     * Loaded lazily on the first measureWidth call.
     */
    private Drawable indicatorDrawable;

    /** Cyclic flag */
    boolean isCyclic = true;

    /** Scrolling flag */
    boolean isScrolling;

    /** Wheel scrolling listeners */
    List changedListeners = new LinkedList();
    List scrollingListeners = new LinkedList();

    /** Scrolling */
    int scrollingOffset;
    /**
     * Reset to 0 whenever finishScrolling runs with an adapter.
     */
    int scrollStep;

    /** Scrolling animation */
    Scroller scroller;

    /** Context */
    Context context = null;

    Drawable backgroundDrawable = null;
    /**
     * Its height is used as the default height in onMeasure when the height is not exact.
     */
    Bitmap backgroundBitmap = null;

    private GestureDetector.SimpleOnGestureListener gestureListener = new WheelGestureListener(this);

    /**
     * IDs of the two message kinds posted to handler; cancelMessages removes both.
     */
    final int messageStop =0;
    private final int messageScroll=1;
    Handler  handler=new ScrollHandler(this);

    /**
     * Constructor
     */
    public WheelView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Constructor
     */
    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }
    /**
     * Initializes class data
     * @param context the context
     */
    private void init(Context context) {
        // With long press disabled, a finger that is held still and then moves still produces
        // scroll events instead of a single long press.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);
        loadBackground();
    }

    /**
     * Returns null when there is no adapter or it is empty. Indexes outside 0..count-1 get text
     * only in cyclic mode, wrapped into that range.
     */
    private String getItemText(int index) {
        String text = null;
        if (adapter != null && adapter.getItemsCount() != 0) {
            int count = adapter.getItemsCount();
            if ((index >= 0 && index < count) || isCyclic) {
                // The double modulo maps any index into 0..count-1: with 10 items, -1 gives 9 and
                // 12 gives 2.
                text = adapter.getItemValue((index % count + count) % count);
            }
        }
        return text;
    }

    private void loadBackground() {
        // Loaded only once, because later calls see a non-null drawable.
        if (backgroundDrawable == null) {
            backgroundDrawable = context.getResources().
                    getDrawable(R.drawable.wheelbg);
            if(backgroundDrawable!=null) {
                // The drawable is rendered once at its intrinsic size, using RGB_565 when it is
                // opaque and ARGB_8888 when it is not.
                Bitmap tmpBitmap = Bitmap.createBitmap(backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight(),
                        ((backgroundDrawable.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565));
                Canvas tmpCanvas = new Canvas(tmpBitmap);
                backgroundDrawable.setBounds(0, 0, backgroundDrawable.getIntrinsicWidth(), backgroundDrawable.getIntrinsicHeight());
                backgroundDrawable.draw(tmpCanvas);
                backgroundBitmap = tmpBitmap;
            }
        }
    }
    /**
     * An existing layout is widened in place if it is no wider than requested, so it keeps its old
     * text; clearLayouts must null the layouts whenever currentItem changes, or stale item text
     * would be drawn.
     */
    private void buildLayouts(int widthItem,int widthRight,int widthLeft) {
        if (prevItemLayout != null && prevItemLayout.getWidth() <= widthItem) {
            prevItemLayout.increaseWidthTo(widthItem);
        } else {
            prevItemLayout = new StaticLayout(getItemText(currentItem - 1), otherItemPaint, widthItem,
                    Layout.Alignment.ALIGN_CENTER, 1, LINE_LAYOUT_HEIGHT, false);
        }

        if (nextItemLayout != null && nextItemLayout.getWidth() <= widthItem) {
            nextItemLayout.increaseWidthTo(widthItem);
        } else {
            nextItemLayout = new StaticLayout(getItemText(currentItem + 1), otherItemPaint, widthItem,
                    Layout.Alignment.ALIGN_CENTER, 1, LINE_LAYOUT_HEIGHT, false);
        }

        if (currentItemLayout != null && currentItemLayout.getWidth() <= widthItem) {
            currentItemLayout.increaseWidthTo(widthItem);
        } else {
            // The centre item uses a 1.5 line spacing multiplier, while its neighbours use 1.
            currentItemLayout = new StaticLayout(getItemText(currentItem), centerItemPaint, widthItem,
                    Layout.Alignment.ALIGN_CENTER, 1.5f, LINE_LAYOUT_HEIGHT, false);
        }

        // The right label layout is built only for non-empty text with a positive width; the same
        // rule holds for the left label below.
        if (rightLabel != null && !rightLabel.equals("") && widthRight >0) {

            if (rightLabelLayout != null && rightLabelLayout.getWidth() <= widthRight) {
                rightLabelLayout.increaseWidthTo(widthRight);
            } else {
                rightLabelLayout = new StaticLayout(rightLabel, labelPaint, widthRight,
                        Layout.Alignment.ALIGN_CENTER, 1.5f, LINE_LAYOUT_HEIGHT, false);
            }

        }

        if (leftLabel != null && !leftLabel.equals("") && widthLeft>0) {
            if (leftLabelLayout != null && leftLabelLayout.getWidth() <= widthLeft) {
                leftLabelLayout.increaseWidthTo(widthLeft);
            } else {
                leftLabelLayout = new StaticLayout(leftLabel, labelPaint, widthLeft,
                        Layout.Alignment.ALIGN_CENTER, 1.5f, LINE_LAYOUT_HEIGHT, false);
            }
        }

    }

    /**
     * Calculates desired width for layout
     * @param w 测量给出的宽度
     * @return the desired width for the given mode
     */
    private int measureWidth(int w, int mode) {
        // The paints are created lazily here, so no layout or drawing can happen before the first
        // measure.
        if (otherItemPaint == null) {
            otherItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            otherItemPaint.setTextSize(24);
        }

        if (centerItemPaint == null) {
            centerItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            centerItemPaint.setTextSize(24);
        }

        if (labelPaint == null) {
            labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
            labelPaint.setTextSize(24);
            labelPaint.setColor(Color.rgb(248,78,149));
        }
        if(indicatorDrawable==null) indicatorDrawable = getContext().getResources().getDrawable(R.drawable.wheel_val);
        setBackgroundResource(R.drawable.wheelbg);

        int maxLength =  getMaxTextLength();
        if (maxLength >0) {
            // The width is a count of characters times the ceiling of one digit width: 5
            // characters at 13.2 px give 5 × 14 = 70, and then 80 after the padding below.
            itemWidth =(int) (maxLength*FloatMath.ceil(Layout.getDesiredWidth("0",  otherItemPaint)));
        } else {
            itemWidth = 0;
        }

        itemWidth += 10;

        rightLabelWidth = 0;
        if (rightLabel != null && rightLabel.length() > 0 ) {
            // Both labels are measured with the centre paint, not with labelPaint.
            rightLabelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(rightLabel,  centerItemPaint));
        }

        leftLabelWidth = 0;
        if (leftLabel != null && leftLabel.length() > 0 ) {
            leftLabelWidth = (int) FloatMath.ceil(Layout.getDesiredWidth(leftLabel,  centerItemPaint));
        }

        if (mode != MeasureSpec.EXACTLY) {
            // For an 80 px item and a 30 px right label, the width is 80 + 30 + 20 + 8 = 138.
            int width = itemWidth+rightLabelWidth+leftLabelWidth+20;

            if (rightLabelWidth > 0) {
                width+=8;
            }

            if (leftLabelWidth > 0) {
                width += 8;
            }

            // check against our minimum width
            width = Math.max(width, getSuggestedMinimumWidth());

            // The computed width is kept unless the mode is AT_MOST and it exceeds the limit; with
            // AT_MOST 120 and a computed 138, w stays 120.
            if (mode != MeasureSpec.AT_MOST || w >= width) {
                w = width;
            }
        }

        //计算每项 可放置的宽度
        if (itemWidth <=0) {
            itemWidth = getWidth() - rightLabelWidth - leftLabelWidth;
        }
        // After the 10 px padding itemWidth is positive, so each measure builds or widens the
        // layouts.
        if(itemWidth>0) {
            buildLayouts(itemWidth,rightLabelWidth,leftLabelWidth);
        }
        return w;
    }

    /**
     * 返回数据源中最长 数据项的 字符串长度
     * @return
     */
    private int getMaxTextLength() {
        // A positive length from the adapter wins; otherwise only a window of items around
        // currentItem is scanned.
        WheelAdapter adapter = this.adapter;
        if(adapter == null) {
            return 0;
        }
        int adapterLength = adapter.getMaxTextLength();
        if(adapterLength > 0) {
            return adapterLength;
        }

        String maxText = null;
        // With currentItem 5 and 3 visible items, the loop checks indexes 4, 5 and 6, clamped to 0
        // and to the item count.
        int addItems = visibleItems / 2;
        for (int i = Math.max(currentItem - addItems, 0); i < Math.min(currentItem
                + visibleItems, adapter.getItemsCount()); i++) {
            String text = adapter.getItemValue(i);
            if (text != null && (maxText == null || maxText.length() < text.length())) {
                maxText = text;
            }
        }

        return maxText != null ? maxText.length() : 0;
    }

    /** Returns the height of one item */
    final int getItemHeight() {
        // The first layout height is cached and clearLayouts never resets it; before any layout
        // exists, a 147 px view gives 147 / 3 = 49.
        if (cachedItemHeight != 0) {
            return cachedItemHeight;
        } else if (prevItemLayout != null) {
            cachedItemHeight =prevItemLayout.getHeight();
            return cachedItemHeight;
        }

        return getHeight() / visibleItems;
    }

    /**
     * Extra line spacing added to every StaticLayout and subtracted again in onMeasure.
     */
    private final static int LINE_LAYOUT_HEIGHT = 15;

    /**
     * Invalidates layouts
     */
    final void clearLayouts() {
        // Nulling the layouts makes the next onDraw build them with the new neighbour text.
        prevItemLayout=null;
        currentItemLayout = null;
        nextItemLayout = null;
        scrollingOffset = 0;
    }

    /**
     * Scrolls the wheel
     * @param delta the scrolling value
     */
    void doScroll(int delta) {
        // For a 50 px item height, currentItem 3, offset 0 and delta 120: the offset becomes 120,
        // count becomes 2 and pos becomes 1, so item 1 is selected and 120 - 100 = 20 px remain.
        int newItem = 0;
        scrollingOffset += delta;
        int count = scrollingOffset / getItemHeight();
        int pos = currentItem - count;
        // In cyclic mode pos wraps, so with 10 items pos -2 becomes 8.
        if (isCyclic && adapter.getItemsCount() > 0) {
            while (pos < 0) {
                pos += adapter.getItemsCount();
            }
            newItem = pos % adapter.getItemsCount();
        } else if (isScrolling) {
            // Before the start, newItem stays 0 and count becomes currentItem, so the pixels past
            // the first item stay in scrollingOffset; past the end works the same way for the last
            // item.
            if (pos < 0) {
                count = currentItem;
            } else if (pos >= adapter.getItemsCount()) {
                count = currentItem - adapter.getItemsCount() + 1;
                newItem = adapter.getItemsCount() - 1;
            } else {
                newItem = pos;
            }
        } else {
            // When not scrolling, the item is only clamped to the valid range.
            newItem = Math.min(Math.max(pos, 0), adapter.getItemsCount() - 1);
        }

        // clearLayouts() resets the offset, so keep it
        int offset = scrollingOffset;
        if (newItem != currentItem) {
            if (adapter != null && adapter.getItemsCount() != 0) {
                if (newItem < 0 || newItem >= adapter.getItemsCount()) {
                    newItem = adapter.getItemsCount() - 1;
                }
                if (newItem != currentItem) {
                    clearLayouts();
                    currentItem = newItem;
                    for (Object listener : changedListeners) {
                    }
                    invalidate();
                }
            }
        } else {
            invalidate();
        }

        // Whole item heights that were turned into an item change are removed, and the remainder
        // is kept.
        scrollingOffset = offset - count * getItemHeight();
        if (scrollingOffset > getHeight()) {
            // A view 150 px high with a 400 px offset gets 400 % 150 + 150 = 250.
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
    }

    /**
     * Marks the wheel as scrolling
     */
    void startScrolling() {
        // The flag is raised only once per gesture; doScroll's non-cyclic branch depends on it.
        if (!isScrolling) {
            isScrolling = true;
            for (Object listener : scrollingListeners) {
            }
        }
    }

    void sendStopMessage() {
        sendScrollMessage(messageStop);
    }

    private GestureDetector gestureDetector ;

    final void cancelMessages() {
        handler.removeMessages( messageStop);
        handler.removeMessages( messageScroll);
    }

    /**
     * 发送滚动消息 messageScroll  or 0=stop
     * @param message
     */
    final void sendScrollMessage(int message) {
        // Pending messages are cleared so only one is queued.
        cancelMessages();
        // A message is posted after cancelMessages, so at most one of them is pending at a time.
        handler.sendEmptyMessage( message);
    }

    /**
     * 完成或取消滚动
     */
    final void finishScrolling() {
        if (adapter != null) {            // adjust items
            scrollStep = 0;
            int offset = scrollingOffset;//当前Scroll滚动距离
            int itemHeight = getItemHeight();

            // A move to the next item is allowed when there are items in the drag direction;
            // cyclic wheels always allow it.
            boolean needToIncrease = offset > 0 ? currentItem < adapter.getItemsCount()
                    : currentItem > 0;
            // 滚动超过半项高度时移到相邻项
            if ((isCyclic || needToIncrease) &&
                    Math.abs((float) offset) > (float) itemHeight / 2) {

                // With a 50 px item height, an offset of 30 passes the 25 px half-height test and
                // becomes 30 - 51 = -21; an offset of 10 is left as it is.
                if (offset < 0) {
                    offset += itemHeight+1;
                } else {
                    offset -= itemHeight+1;
                }
            }

            if (Math.abs(offset) > 1) {
                // The remaining offset is animated over 200 ms, and messageScroll is queued for
                // the handler.
                scroller.startScroll(0, 0, 0, offset, 200);
                sendScrollMessage( messageScroll);
            } else {
                // An offset of 1 px or less ends scrolling at once, without animating.
                onScrollingFinished();
            }
        }
    }

    /**
     * Handles scrolling finished message
     */
    final void onScrollingFinished() {
        // The listener loop and flag reset happen only when a scroll was in progress; the layouts
        // are dropped either way.
        if (isScrolling) {
            for (Object listener : scrollingListeners) {
            }
            isScrolling = false;
        }

        clearLayouts();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (adapter != null) {
            if (prevItemLayout == null) {
                if (itemWidth == 0) {
                    // EXACTLY mode keeps the current width; the call creates the paints and
                    // layouts that this method needs.
                    measureWidth(getWidth() ,MeasureSpec.EXACTLY);
                } else {
                    buildLayouts(itemWidth,rightLabelWidth,leftLabelWidth);
                }
            }
            if (itemWidth > 0) {
                canvas.save();
                if (prevItemLayout != null) {
                    canvas.save();
                    // The previous item is centred at 1/6 of the height, the current item at 1/2
                    // and the next at 5/6, each raised by a quarter of its layout height and moved
                    // by scrollingOffset; for a 150 px view and a 40 px layout, the previous item
                    // sits at 25 - 10 = 15 plus the offset.
                    canvas.translate(getWidth() / 2 - prevItemLayout.getWidth() / 2, getHeight() / 6 - prevItemLayout.getHeight() / 4 + scrollingOffset);
                    otherItemPaint.setColor(Color.BLACK);
                    otherItemPaint.drawableState = getDrawableState();
                    prevItemLayout.draw(canvas);
                    canvas.restore();
                }
                if (nextItemLayout != null) {
                    canvas.save();
                    canvas.translate(getWidth() / 2 - nextItemLayout.getWidth() / 2, getHeight() * 5/6 - nextItemLayout.getHeight() / 4 + scrollingOffset);
                    otherItemPaint.setColor(Color.BLACK);
                    otherItemPaint.drawableState = getDrawableState();
                    nextItemLayout.draw(canvas);
                    canvas.restore();
                }

                centerItemPaint.setColor(Color.BLACK);
                centerItemPaint.drawableState = getDrawableState();

                // left label
                if (leftLabelLayout != null) {
                    canvas.save();
                    // The labels are not moved by scrollingOffset, so they stay fixed while the
                    // items scroll.
                    canvas.translate(8, getHeight() / 2 - leftLabelLayout.getHeight() / 4);
                    leftLabelLayout.draw(canvas);
                    canvas.restore();
                }

                // current value
                if (currentItemLayout != null) {
                    canvas.save();
                    canvas.translate(getWidth() / 2 - currentItemLayout.getWidth() / 2, getHeight() / 2 - currentItemLayout.getHeight() / 4 + scrollingOffset);
                    currentItemLayout.draw(canvas);
                    canvas.restore();
                }

                // right label
                if (rightLabelLayout != null) {
                    canvas.save();
                    canvas.translate(getWidth() - rightLabelLayout.getWidth() - 8, getHeight() / 2 - rightLabelLayout.getHeight() / 4);
                    rightLabelLayout.draw(canvas);
                    canvas.restore();
                }
                canvas.restore();
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width = measureWidth(widthSize, widthMode);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // With a 40 px item height the desired height is (120 - 8 - 15) × 3 = 291, unless the
            // suggested minimum is larger.
            int desired = (prevItemLayout == null ? 0
                    : Math.max(getItemHeight() * visibleItems - 8 - LINE_LAYOUT_HEIGHT,
                            getSuggestedMinimumHeight())) * 3;
            loadBackground();
            // The background height, or 147 px if there is no bitmap, caps the result; the desired
            // height is used only when it does not exceed that cap.
            height = (backgroundBitmap != null ? backgroundBitmap.getHeight() : 147);
            if (desired <= height) {
                height = desired;
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // AT_MOST limits the result to the size the parent offers.
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is reported as consumed, so the view keeps getting the gesture; a release
        // the detector does not handle starts snapping.
        if (adapter!=null && !gestureDetector.onTouchEvent(event)&& event.getAction() == MotionEvent.ACTION_UP) {
            finishScrolling();
        }
        return true;
    }
}

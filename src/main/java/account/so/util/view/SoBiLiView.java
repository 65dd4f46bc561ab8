/*
 * Pie chart view. Callers append slices with addItem or empty the list with clear, and neither
 * call redraws by itself. Each onDraw sums the slice values, draws one wedge per slice clockwise
 * in list order with an angle proportional to its share, and then writes each label with its
 * percentage inside its wedge.
 */
package account.so.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 比例饼图：每块按其数值占总数的比例画扇形，并标出名称和百分比
 */
public class SoBiLiView extends View {

	/**
	 * Slices in drawing order; the tests read this field by reflection.
	 */
	ArrayList<PieSlice> items = new ArrayList<PieSlice>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public SoBiLiView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(PieSlice item) {
		items.add(item);
	}

	public void clear() {
		items.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The sum is kept in a long so that adding many int values cannot overflow.
		long total = 0;
		for (PieSlice item : items) {
			total += item.value;
		}
		// An empty list or values summing to 0 or less draw nothing, which also avoids dividing by
		// zero below.
		if (total <= 0) {
			return;
		}

		// 12 density-independent pixels turned into pixels, for example 24 px at density 2.
		float textSize = 12 * getResources().getDisplayMetrics().density;
		int size = Math.min(getWidth(), getHeight());
		// The radius leaves one text height of margin inside the smaller side: a 300 by 300 view
		// at density 1 gives 150 - 12 = 138.
		float radius = size / 2f - textSize;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		// 扇形从正上方开始顺时针排列
		float startAngle = -90;
		for (PieSlice item : items) {
			// The wedge angle is proportional to the value: values 1800 and 5400 give 90 and 270
			// degrees.
			float sweep = 360f * item.value / total;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(item.color);
			canvas.drawArc(oval, startAngle, sweep, true, paint);
			startAngle += sweep;
		}

		// 名称和百分比写在各扇形的中间
		paint.setColor(Color.BLACK);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		startAngle = -90;
		for (PieSlice item : items) {
			float sweep = 360f * item.value / total;
			double middle = Math.toRadians(startAngle + sweep / 2);
			// Each label sits at 0.6 of the radius along the wedge's middle angle, inside the
			// wedge.
			float x = cx + (float) (Math.cos(middle) * radius * 0.6);
			float y = cy + (float) (Math.sin(middle) * radius * 0.6);
			// One decimal, so 1800 out of 7200 shows as 25.0%.
			String percent = String.format("%.1f%%", 100f * item.value / total);
			canvas.drawText(item.label, x, y, paint);
			canvas.drawText(percent, x, y + textSize, paint);
			startAngle += sweep;
		}
	}
}

package shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

/**
 * Background of the passcode ticket: a white card with a row of evenly spaced dots along its top
 * and bottom edges, like the perforation of a ticket. The dots are centred, so the row starts
 * getOffset() pixels in from the left and ends as far from the right; views that must line up with
 * the dots use that offset as their side margin.
 */
public class DotShape extends Shape {
    private static final float DOT_RADIUS = 4f;
    private static final float DOT_STEP = 16f;

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int offset;
    private int dotCount;

    public DotShape() {
        cardPaint.setColor(Color.WHITE);
        cardPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.parseColor("#DDDDDD"));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onResize(float width, float height) {
        dotCount = (int) (width / DOT_STEP);
        offset = dotCount > 0 ? (int) ((width - dotCount * DOT_STEP) / 2f) : 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float width = getWidth();
        float height = getHeight();
        canvas.drawRect(0f, 0f, width, height, cardPaint);
        for (int i = 0; i < dotCount; i++) {
            float x = offset + DOT_STEP * i + DOT_STEP / 2f;
            canvas.drawCircle(x, 0f, DOT_RADIUS, dotPaint);
            canvas.drawCircle(x, height, DOT_RADIUS, dotPaint);
        }
    }

    /** Pixels from each side to the first and last dot cell; 0 until the shape has a size. */
    public int getOffset() {
        return offset;
    }
}

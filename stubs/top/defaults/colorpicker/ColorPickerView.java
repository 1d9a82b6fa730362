// Stand-in for top.defaults colorpicker's ColorPickerView (not served here): a plain View showing
// hue across and lightness down (white at the top, pure hue in the middle, black at the bottom);
// touching it picks the colour under the finger.
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a flat hue-and-lightness rectangle instead of the library's colour wheel with a brightness
 * slider, and has no alpha control: every touch gives an opaque colour from Color.HSVToColor.
 */
public class ColorPickerView extends View
{
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final List<ColorObserver> observers = new ArrayList<>();
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int color = Color.WHITE;

    public ColorPickerView(Context context)
    {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInitialColor(int color)
    {
        setColor(color, false);
    }

    public void subscribe(ColorObserver observer)
    {
        observers.add(observer);
    }

    private void setColor(int newColor, boolean fromUser)
    {
        color = newColor;
        invalidate();
        for (ColorObserver observer : new ArrayList<>(observers))
        {
            observer.onColor(color, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int size = (int) (240 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size * 2 / 3, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h, new int[] {Color.WHITE, Color.TRANSPARENT, Color.BLACK},
                null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, huePaint);
        canvas.drawRect(0, 0, w, h, shadePaint);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        float y = hsv[1] < 1f ? hsv[1] * h / 2f : h - hsv[2] * h / 2f;
        markPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(hsv[0] / 360f * w, y, 8 * getResources().getDisplayMetrics().density, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled() || getWidth() == 0 || getHeight() == 0)
        {
            return false;
        }
        float fx = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        float fy = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        // Top half: saturation grows from white to the pure hue; bottom half: value falls to black.
        float[] hsv = {Math.min(fx * 360f, 359.9f), fy < 0.5f ? fy * 2f : 1f, fy < 0.5f ? 1f : (1f - fy) * 2f};
        setColor(Color.HSVToColor(hsv), true);
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            performClick();
        }
        return true;
    }
}

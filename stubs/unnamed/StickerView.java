package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the sticker view library (not served by any registry): draws one sticker or text
 * watermark bitmap. While focused it shows a frame and a delete control at its top-left corner,
 * moves by drag, and the delete control removes it and tells the OnStickerDeleteListener.
 */
public class StickerView extends View {
    public interface OnStickerDeleteListener {
        void onStickerDelete(StickerView stickerView);
    }

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private Bitmap bitmap;
    private boolean focused = true;
    private boolean centreOnLayout;
    private float lastX, lastY;
    private OnStickerDeleteListener onStickerDeleteListener;

    public StickerView(Context context) {
        super(context);
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /** Shows bitmap at most half the canvas size, in the middle of the canvas. */
    public void setSticker(Bitmap bitmap, int canvasHeight, int canvasWidth) {
        this.bitmap = bitmap;
        float scale = Math.min(1f, Math.min(canvasWidth / 2f / bitmap.getWidth(), canvasHeight / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((canvasWidth - bitmap.getWidth() * scale) / 2, (canvasHeight - bitmap.getHeight() * scale) / 2);
        invalidate();
    }

    /** Shows a text bitmap at its own size, in the middle of this view once it is laid out. */
    public void setWaterMark(Bitmap bitmap) {
        this.bitmap = bitmap;
        matrix.reset();
        centreOnLayout = true;
        invalidate();
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        onStickerDeleteListener = listener;
    }

    /** Where the sticker is drawn, in this view's coordinates. */
    public Rect getContentRect() {
        RectF drawn = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(drawn);
        Rect rect = new Rect();
        drawn.round(rect);
        return rect;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        focused = focusable;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centreOnLayout && bitmap != null) {
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            centreOnLayout = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (focused) {
            Rect rect = getContentRect();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawRect(rect, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(rect.left, rect.top, deleteRadius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!focused || bitmap == null) {
            return false;
        }
        Rect rect = getContentRect();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(event.getX() - rect.left, event.getY() - rect.top) <= deleteRadius) {
                    ((ViewGroup) getParent()).removeView(this);
                    if (onStickerDeleteListener != null) {
                        onStickerDeleteListener.onStickerDelete(this);
                    }
                    return true;
                }
                if (!rect.contains((int) event.getX(), (int) event.getY())) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                invalidate();
                break;
            default:
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

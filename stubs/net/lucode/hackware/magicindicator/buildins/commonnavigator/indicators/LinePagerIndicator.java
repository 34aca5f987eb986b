// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a working tab strip bound to a
// ViewPager, with only the members the app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/** A rounded line of fixed width under the selected title, sliding while the pager scrolls. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final List<PositionData> positions = new ArrayList<>();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    private float yOffset;
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * The line here always has lineWidth and is centred under the title. The library's default
     * mode stretches the line to each title's width and uses lineWidth only in its exact mode,
     * which this stub lacks.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (positions.isEmpty()) return;
        PositionData current = positions.get(Math.min(position, positions.size() - 1));
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float centerX = current.centerX() + (next.centerX() - current.centerX()) * offset;
        float bottom = getHeight() - yOffset;
        rect.set(centerX - lineWidth / 2, bottom - lineHeight, centerX + lineWidth / 2, bottom);
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions.clear();
        positions.addAll(dataList);
        invalidate();
    }
}

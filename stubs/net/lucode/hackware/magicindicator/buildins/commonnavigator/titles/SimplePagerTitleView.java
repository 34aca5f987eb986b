// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a working tab strip bound to a
// ViewPager, with only the members the app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;

import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A text tab: selectedColor and bold when selected, normalColor otherwise. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        setTypeface(Typeface.DEFAULT);
    }
}

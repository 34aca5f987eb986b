// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a working tab strip bound to a
// ViewPager, with only the members the app uses.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int left;
    public int right;

    public int centerX() {
        return (left + right) / 2;
    }
}

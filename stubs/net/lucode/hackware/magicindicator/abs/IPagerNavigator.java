// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a working tab strip bound to a
// ViewPager, with only the members the app uses.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}

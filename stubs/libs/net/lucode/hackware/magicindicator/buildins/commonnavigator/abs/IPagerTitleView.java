// Stand-in for the MagicIndicator library (not served): one title of a CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** enterPercent goes from 0 (not selected) to 1 (selected) while the pager scrolls to it. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    /** leavePercent goes from 0 (selected) to 1 (not selected) while the pager scrolls away. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}

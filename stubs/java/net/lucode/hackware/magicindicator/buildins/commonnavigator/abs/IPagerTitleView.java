package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served by Maven Central): only the members this app calls. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** Page scrolling: this title's page is being left (fraction 0..1). */
    void onLeave(int index, int totalCount, float leavePercent);

    /** Page scrolling: this title's page is being entered (fraction 0..1). */
    void onEnter(int index, int totalCount, float enterPercent);
}

/*
 * Defines the contract for a map item: it can be added to and removed from the map, asked whether
 * it has been removed, and have its resources released with destory.
 */
package com.talratra.amapview.lib.base;

public interface IView {

    /**
     * 添加到地图上
     */
    void addToMap();

    /**
     * 将指定内容从地图当中移除
     */
    void removeFromMap();

    /**
     * 当前内容是否从地图中移除
     */
    boolean isRemove();

    /**
     * 如果内容是俘获的资源释放
     */
    void destory();

}

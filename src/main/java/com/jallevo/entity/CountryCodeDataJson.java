/*
 * Holds one page of paged results with getters and setters: the total Count, the page's PageIndex
 * and PageSize, and the SortModel items of that page in Data.
 */
package com.jallevo.entity;

import java.util.List;

public class CountryCodeDataJson {

    private int Count;
    private int PageIndex;
    private int PageSize;
    /**
     * Data stays null until setData is called, because no empty list is created by default.
     */
    private List<SortModel> Data;

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public List<SortModel> getData() {
        return Data;
    }

    public void setData(List<SortModel> Data) {
        this.Data = Data;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}

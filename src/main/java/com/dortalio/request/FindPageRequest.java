/*
 * Holds the paging and search fields shared by list requests; subclasses such as
 * FindDynamicRequest add their own filters. All three are strings, sent under the keys named in
 * @SerializedName, and a field left unset stays null.
 */
package com.dortalio.request;

import com.google.gson.annotations.SerializedName;
import com.dortalio.uss.request.BaseRequest;

/**
 * A paged search: PageIndex counts from 1.
 */
public class FindPageRequest extends BaseRequest {
    @SerializedName("PageIndex")
    private String pageIndex;
    @SerializedName("PageSize")
    private String pageSize;
    @SerializedName("SearchText")
    private String searchText;

    public String getPageIndex() {
        return pageIndex;
    }

    /**
     * Takes the page number as a string, counted as the class comment states; callers turn their
     * int into text.
     */
    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}

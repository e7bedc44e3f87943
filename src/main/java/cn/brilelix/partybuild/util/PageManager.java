package cn.brilelix.partybuild.util;

/**
 * Paging state of a list screen. The page index is 0-based; pageCount is the number of pages the
 * server reported for the last reply.
 */
public class PageManager {
    private int pageIndex;
    private int pageSize = 10;
    private int pageCount;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public boolean hasNextPage() {
        return pageIndex + 1 < pageCount;
    }
}

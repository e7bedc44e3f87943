package cn.brilelix.partybuild.data.promise;

/**
 * One item of a promise: a heading and what is promised under it.
 */
public class PromiseItemModel {
    private String itemTitle;
    private String itemContent;

    public PromiseItemModel(String itemTitle, String itemContent) {
        this.itemTitle = itemTitle;
        this.itemContent = itemContent;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemContent() {
        return itemContent;
    }
}

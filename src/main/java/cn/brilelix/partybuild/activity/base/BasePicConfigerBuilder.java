/*
 * Holds picture settings in a fluent builder: each setter stores one value and returns this so
 * calls can be chained, and each getter returns the stored value unchanged. No setter checks its
 * input, so counts and the icon value are kept exactly as given. Fields that are never set keep
 * Java defaults, false or 0, except spanPicCount, which starts at 4.
 */
package cn.brilelix.partybuild.activity.base;

public class BasePicConfigerBuilder {
    private boolean isSingleChoisePic;
    /**
     * The default of 4 applies unless setSpanPicCount is called; because nothing is checked, 0 or
     * a negative count would be stored as given.
     */
    private int spanPicCount = 4;
    private boolean mustHasPicture;
    private boolean onlyReadablePic;
    private int defaultAddPicIcon;
    private boolean addMenuIsFirstPic;
    /**
     * Starts at 0, and this class gives 0 no special meaning, so how a limit of 0 is read depends
     * on the caller of getLimitPicCount.
     */
    private int limitPicCount;
    private boolean needAttachment;
    private boolean hideAddPicMenu;

    public boolean isHideAddPicMenu() {
        return hideAddPicMenu;
    }

    public BasePicConfigerBuilder setHideAddPicMenu(boolean hideAddPicMenu) {
        this.hideAddPicMenu = hideAddPicMenu;
        return this;
    }

    public int getDefaultAddPicIcon() {
        return defaultAddPicIcon;
    }

    public BasePicConfigerBuilder setDefaultAddPicIcon(int defaultAddPicIcon) {
        this.defaultAddPicIcon = defaultAddPicIcon;
        return this;
    }

    public boolean isMustHasPicture() {
        return mustHasPicture;
    }

    public BasePicConfigerBuilder setMustHasPicture(boolean mustHasPicture) {
        this.mustHasPicture = mustHasPicture;
        return this;
    }

    public boolean isSingleChoisePic() {
        return isSingleChoisePic;
    }

    public BasePicConfigerBuilder setSingleChoisePic(boolean singleChoisePic) {
        isSingleChoisePic = singleChoisePic;
        return this;
    }

    public int getSpanPicCount() {
        return spanPicCount;
    }

    public BasePicConfigerBuilder setSpanPicCount(int spanPicCount) {
        this.spanPicCount = spanPicCount;
        return this;
    }

    public boolean isOnlyReadablePic() {
        return onlyReadablePic;
    }

    public BasePicConfigerBuilder setOnlyReadablePic(boolean onlyReadablePic) {
        this.onlyReadablePic = onlyReadablePic;
        return this;
    }

    public boolean isAddMenuIsFirstPic() {
        return addMenuIsFirstPic;
    }

    public BasePicConfigerBuilder setAddMenuIsFirstPic(boolean addMenuIsFirstPic) {
        this.addMenuIsFirstPic = addMenuIsFirstPic;
        return this;
    }

    public int getLimitPicCount() {
        return limitPicCount;
    }

    public BasePicConfigerBuilder setLimitPicCount(int limitPicCount) {
        this.limitPicCount = limitPicCount;
        return this;
    }

    public boolean isNeedAttachment() {
        return needAttachment;
    }

    public BasePicConfigerBuilder setNeedAttachment(boolean needAttachment) {
        this.needAttachment = needAttachment;
        return this;
    }
}

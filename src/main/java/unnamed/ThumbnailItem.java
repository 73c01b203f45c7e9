/*
 * Same shape as SelectableItem plus a thumbnail id, which is the value ThumbnailAdapter loads for
 * selected entries instead of getImageId.
 */
package unnamed;

import java.util.ArrayList;

public class ThumbnailItem extends ArrayList{
    Integer imageId;
    String path;
    Integer thumbnailId;
    Boolean selected;

    public Integer getImageId() {
        return imageId;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(Integer thumbnailId) {
        this.thumbnailId = thumbnailId;
    }

    /**
     * Returns the boxed flag, which is null until setSelected runs.
     */
    public Boolean isSelected() {
        return this.selected;
    }
}

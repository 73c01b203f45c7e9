/*
 * Carries an image id, a path and a selection flag for one entry of ViewHolderAdapter, which loads
 * the id only when the flag is true.
 */
package unnamed;

import java.util.ArrayList;

public class SelectableItem extends ArrayList{
    Integer imageId;
    String path;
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

    /**
     * Returns null until setSelected has been called.
     */
    public Boolean isSelected() {
        return this.selected;
    }
}

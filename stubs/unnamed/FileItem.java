package unnamed;

/**
 * Stand-in for the gallery picker's photo item (not served by any registry): one picked file.
 */
public class FileItem {
    private final String path;

    public FileItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

/*
 * Holds two path fragments. APP_DIR is a bare name, while saveFolder already carries a separator
 * on both sides, so callers append it to the storage root with plain string concatenation.
 */
package unnamed;

import java.io.File;

/**
 * Folders under external storage: the hidden working folder that the editors keep their copies
 * in (callers put "." before it), and the folder that saved pictures go to (it stands between the
 * storage root and the file name).
 */
public class FileConstants {
    public static final String APP_DIR = "photoeditforinstapic";
    public static final String saveFolder = File.separator + "SquarePhotoEditor" + File.separator;
}

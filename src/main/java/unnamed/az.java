package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** An image's Exif attributes under the short names MetadataCopier calls: read, set, save. */
public class az extends ExifInterface {
    public az(String path) throws IOException {
        super(path);
    }

    public az(InputStream in) throws IOException {
        super(in);
    }

    public String e(String tag) {
        return getAttribute(tag);
    }

    public void Y(String tag, String value) {
        setAttribute(tag, value);
    }

    public void U() throws IOException {
        saveAttributes();
    }
}

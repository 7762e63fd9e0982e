package unnamed;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** An image's Exif attributes under the short names MetadataCopier calls: read, set, save. */
public class ExifEditor extends ExifInterface {
    public ExifEditor(String path) throws IOException {
        super(path);
    }

    public ExifEditor(InputStream in) throws IOException {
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

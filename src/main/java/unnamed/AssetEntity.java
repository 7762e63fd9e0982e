/*
 * A plain data holder for one media item, with public fields, matching getters and no validation.
 */
package unnamed;

/** One photo-library item as the media store describes it. */
public class AssetEntity {
    public long id;
    public long createDt;
    public int width;
    public int height;
    public long duration;
    public int type;
    public int orientation;
    public long modifiedDt;
    /**
     * These are boxed Double rather than double, so latitude and longitude can be null.
     */
    public Double latitude;
    public Double longitude;
    public String title;
    public String relativePath;
    public String displayName;

    /**
     * The getters return the fields as they are. Because the fields are public, callers can also
     * change the values without going through any method.
     */
    public long getId() { return id; }
    public long getCreateDt() { return createDt; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public long getDuration() { return duration; }
    public int getType() { return type; }
    public int getOrientation() { return orientation; }
    public long getModifiedDt() { return modifiedDt; }
    public Double getLatitude() { return latitude; }
    public Double getLongitude() { return longitude; }
    public String getTitle() { return title; }
    public String getRelativePath() { return relativePath; }
    public String getDisplayName() { return displayName; }
}

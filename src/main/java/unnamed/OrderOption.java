package unnamed;

/** One sort key of a photo query: the column and its direction. */
public final class OrderOption {
    public final String key;
    public final boolean asc;

    public OrderOption(String key, boolean asc) {
        this.key = key;
        this.asc = asc;
    }

    public String getOrder() {
        return key + (asc ? " ASC" : " DESC");
    }
}

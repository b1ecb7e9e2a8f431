package adapter;

/** A theme album cover: an asset URI or a downloaded file path. */
public class AlbumItem {
    public String path;
    public boolean fromAssets;

    public AlbumItem(String path, boolean fromAssets) {
        this.path = path;
        this.fromAssets = fromAssets;
    }
}

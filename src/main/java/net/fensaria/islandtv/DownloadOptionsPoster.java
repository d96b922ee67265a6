/*
 * Runs on the tracker's handler with the looked-up id. An id of zero or more opens a
 * DownloadDialog over the item's tags and leaves GridCellView.busy set until the callback clears
 * it; a null or negative id instead logs a text and clears busy.
 */
package net.fensaria.islandtv;

public class DownloadOptionsPoster implements Runnable {
    public DownloadOptionsPoster(DownloadOptionsLoader loader, Integer id)
    {
        this.loader = loader;
        this.id = id;
    }

    @Override
    public void run() {
        String text = null;

        if (id != null) {
            if (id >= 0) {
                DownloadDialog dialog = new DownloadDialog(GridCellView.getItem(loader.cell).tags, id.intValue());
                dialog.show(new DownloadOptionsCallback(DownloadOptionsPoster.this));
                return;
            } else {
                text = StringDecoder.decode("\u30c5\u30a0\u30f4\u30e5\u30f5\u30c3\u306c\u3041\u3073\u3055\u309c", 5);
            }
        } else {
            text = StringTable.decode(5, "\u30c5\u30a0\u30f4\u30e5\u30f5\u30c3\u306c\u3041\u3073\u3055\u309c");
        }

        Logger.log(text, null);
        GridCellView.busy = false;
    }

    public final DownloadOptionsLoader loader;
    public final Integer id;
}

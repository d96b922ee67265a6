/*
 * Looks up the stored value for the cell item's url and posts a DownloadOptionsPoster with it,
 * possibly null, to the tracker's handler.
 */
package net.fensaria.islandtv;

public class DownloadOptionsLoader implements Runnable {
    public DownloadOptionsLoader(GridCellView cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        Integer id = SessionController.getInstance().getContentValue(GridCellView.getItem(cell).url);

        ActivityTracker.getInstance().handler.post(new DownloadOptionsPoster(DownloadOptionsLoader.this, id));
    }

    public final GridCellView cell;
}

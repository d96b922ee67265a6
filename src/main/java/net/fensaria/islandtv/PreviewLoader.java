package net.fensaria.islandtv;

public class PreviewLoader implements Runnable {
    public PreviewLoader(GridCellView cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        Integer id = SessionController.getInstance().lookupId(GridCellView.getItem(cell).url);

        ActivityTracker.current().handler.post(new PreviewPoster(PreviewLoader.this, id));
    }

    public final GridCellView cell;
}

package net.fensaria.islandtv;

public class PreviewLoader implements Runnable {
    public PreviewLoader(GridCellView cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        Integer id = SessionController.getInstance().getContentValue(GridCellView.getItem(cell).url);

        ActivityTracker.getInstance().handler.post(new PreviewPoster(PreviewLoader.this, id));
    }

    public final GridCellView cell;
}

/*
 * Handles the choice made in a DownloadDialog for the poster's grid cell; either outcome clears
 * GridCellView.busy.
 */
package net.fensaria.islandtv;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadOptionsCallback implements DownloadDialog.DownloadDialogListener {
    public DownloadOptionsCallback(DownloadOptionsPoster poster) {
        this.poster = poster;
    }

    public void onCancel() {
        GridCellView.busy = false;
    }

    public void onItemSelected(int index) {
        GridCellView.busy = false;

        try {
            String url = null;
            JSONObject tag = GridCellView.getItem(poster.loader.cell).tags.getJSONObject(index);
            // Both keys must be present: the first value is replaced by the second, but a missing
            // key still throws and skips addContent.
            url = tag.getString(StringTable.decode(15, ""));
            url = tag.getString(StringTable.decode(58, ""));
            SessionController.getInstance().addContent(GridCellView.getItem(poster.loader.cell).url, url, GridCellView.getItem(poster.loader.cell).imageUrl);
        } catch (JSONException e) {
        }
    }

    public final DownloadOptionsPoster poster;
}

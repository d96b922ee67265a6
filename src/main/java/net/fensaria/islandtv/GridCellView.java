/*
 * Shows one content item as a grid cell with its image, title, secondary text, download progress
 * bar, delete button, favourite heart and lock badge. bind stores the item and fills the fixed
 * fields, then calls refreshState, which reads the shared StateStore download map and the item's
 * favourite flag to set the progress, delete and heart views; refreshState can also be called
 * alone when download state changes. Taps on the image, delete and heart buttons go to
 * onCellClick, onDeleteClick and onFavClick, which open DownloadDialog menus or call
 * SessionController. A static busy flag shared by every cell stops a second menu from opening
 * while one is shown, and the dialog listeners reset it in onCancel and when they handle a choice.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

public class GridCellView extends LinearLayout {
    /**
     * The item currently shown, or null for an empty cell; every handler below reads it at the
     * time it runs.
     */
    private ContentItem item;

    private ImageView image;
    private TextView titleText, dateText;
    private ProgressBar progressBar;
    private ImageButton deleteButton, favButton;
    private ImageView lockLabel, freeLabel;

    // Set while a menu dialog is open, so that only one is shown at a time.
    public static boolean busy = false;

    /**
     * The cell gets a fixed width from the caller and a height that wraps its content.
     */
    public GridCellView(Context context, int width) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating into this cell attaches the layout's children to it, which is why the
        // findViewById lookups below must come after this line.
        inflater.inflate(R.layout.digipa_content_cell, this);

        image = (ImageView) findViewById(R.id.grid_cell_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A DecoderException thrown by the handler is caught here, and the click then ends
                // with no further action; the two listeners below work the same way.
                try {
                    onCellClick(view);
                } catch (DecoderException decoderException) {
                }
            }
        });

        titleText = (TextView) findViewById(R.id.grid_cell_text1);
        dateText = (TextView) findViewById(R.id.grid_cell_date_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // refreshState multiplies the download progress by 100 to fit this maximum, so a progress
        // of 0.5 shows as 50.
        progressBar.setMax(100);

        deleteButton = (ImageButton) findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onDeleteClick(view);
                } catch (DecoderException decoderException) {
                }
            }
        });

        favButton = (ImageButton) findViewById(R.id.fav_button);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    onFavClick(view);
                } catch (DecoderException decoderException) {
                }
            }
        });

        freeLabel = (ImageView) findViewById(R.id.free_label);
        lockLabel = (ImageView) findViewById(R.id.lock_label);
    }

    /**
     * Passing null clears the texts, image, tag and lock badge; refreshState then also hides the
     * progress bar, the delete button and the heart, because its checks need a non-null item.
     */
    public void bind(ContentItem theItem) {
        item = theItem;

        if (item != null) {
            setTag(item.url);
            titleText.setText(item.name);
            dateText.setText(item.thumbnailUrl);

            // A new ImageLoadTask is started on each bind, and the target image view is passed to
            // it.
            new ImageLoadTask(item.cellImageUrl, image).execute();

            // The lock shows only for an item with a URL that is neither paid nor enabled. For
            // example, url set, isPaid false and isEnabled false gives VISIBLE, but if either flag
            // is true it gives INVISIBLE, which keeps the badge's space in the layout.
            if (item.url != null && !item.isPaid && !item.isEnabled) {
                lockLabel.setVisibility(View.VISIBLE);
            } else {
                lockLabel.setVisibility(View.INVISIBLE);
            }
        } else {
            setTag(null);
            titleText.setText("");
            dateText.setText("");
            image.setImageDrawable(null);
            dateText.setText("");
            lockLabel.setVisibility(View.INVISIBLE);
        }

        // This runs in both branches, so the progress, delete and heart views match the new item
        // or the empty cell.
        refreshState();
    }

    public void refreshState() {
        StateStore stateStore = StateStore.getInstance();

        // Download state is looked up by the item URL. With no entry, the progress bar and delete
        // button are hidden.
        if (item != null && item.url != null && stateStore.state.downloads.containsKey(item.url)) {
            DownloadStatus value = stateStore.state.downloads.get(item.url);

            // A finished download offers delete. An active one shows progress instead. Any other
            // state hides both.
            if (value.state == DownloadEvent.State.DONE) {
                progressBar.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            } else if (value.state == DownloadEvent.State.ACTIVE) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (value.progress * 100));
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                deleteButton.setVisibility(View.INVISIBLE);
            }
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        }

        // The heart appears only for an item with a URL. Its image follows isFavorite: heart_on
        // when true, heart_off when false.
        if (item != null && item.url != null) {
            favButton.setVisibility(View.VISIBLE);

            if (item.isFavorite) {
                favButton.setImageResource(R.mipmap.heart_on);
            } else {
                favButton.setImageResource(R.mipmap.heart_off);
            }
        } else {
            favButton.setVisibility(View.INVISIBLE);
        }
    }

    public final void onFavClick(View v) {
        toggleFavorite();
    }

    /**
     * The flag is sent to SessionController only while the network is available, as the opposite
     * of the current isFavorite. Redrawing afterwards lets the heart pick up the item's favourite
     * flag. Offline, the label from buildQuery is logged instead.
     */
    private final void toggleFavorite() {
        if (SessionController.getInstance().isNetworkAvailable()) {
            boolean targetState = !item.isFavorite;
            SessionController.getInstance().setFlag(item.url, targetState);
            refreshState();
        } else {
            Logger.log(StringDecoder.decode("", -63), buildQuery() + StringDecoder.decode("\u302d\u3006\u3032\u3016\u30dd\u3028\u3007\u300e", 106));
        }
    }

    public final void onDeleteClick(View v) {
        try {
            // While another menu is open the tap is ignored. Otherwise busy is set before the
            // dialog is shown.
            if (GridCellView.busy) return;
            GridCellView.busy = true;

            // The second menu entry is the favourite label from buildQuery, so index 1 maps to the
            // favourite toggle below.
            DownloadDialog dialog = new DownloadDialog(StringTable.decode(39, "\u30e6\u30c3\u30ec\u30f6\u3099\u9074\u6293\u3059\u3069\u305f\u3071\u3047\u3057"), "", new String [] {StringTable.decode(-83, "IB\u6e07\u306f\u30c4\u30b3\u30b7\u30ff\u525f\u9672"), buildQuery()});
            dialog.show(new DownloadDialog.DownloadDialogListener() {
                public void onItemSelected(int index)
                {
                    try {
                        // busy is cleared before acting on the choice, so a menu can open again
                        // even if the action fails.
                        GridCellView.busy = false;

                        if (index == 0) {
                            SessionController.getInstance().deleteContent(GridCellView.getItem(GridCellView.this).url);
                            refreshState();
                        }

                        else if (index == 1) {
                            GridCellView.refreshCell(GridCellView.this);
                        }
                    } catch (DecoderException decoderException) {
                    }
                }

                public void onCancel() {
                    GridCellView.busy = false;
                }
            });
        } catch (DecoderException decoderException) {
        }
    }

    public final void startBackgroundLoad() {
        try {
            // DownloadOptionsLoader runs on a new thread that receives this cell, so its work does
            // not run in the click handler.
            Thread thread = new Thread(new DownloadOptionsLoader(this));
            thread.start();
        } catch (DecoderException decoderException) {
        }
    }

    /**
     * The checks run in this order: an empty cell does nothing; a non-empty linkUrl opens through
     * an Intent even while busy; then busy blocks any menu. Paid or enabled items take the
     * download branch, other items with a description open that description, and anything left is
     * only logged.
     */
    public final void onCellClick(View v) {
        if (item == null) return;

        if (item.linkUrl != null && !item.linkUrl.equals("")) {
            Intent intent = new Intent(StringDecoder.decode("", -8), Uri.parse(item.linkUrl));
            getContext().startActivity(intent);
            return;
        }

        if (GridCellView.busy) return;

        // A DONE download opens at once through updateContent with the URL, image and name, plus a
        // logged event. No dialog opens and busy is not touched.
        if (item.isPaid || item.isEnabled) {
            if (StateStore.getInstance().state.downloads.containsKey(item.url)) {
                DownloadEvent.State state = StateStore.getInstance().state.downloads.get(item.url).state;

                if (state == DownloadEvent.State.DONE) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put(StringDecoder.decode("", 2337), item.url);
                    data.put(StringTable.decode(79, ""), item.imageUrl);
                    data.put(StringDecoder.decode("", 5), item.name);

                    SessionController.getInstance().logEvent(StringTable.decode(26, "") + item.name, item.name, StringTable.decode(299, ""));
                    SessionController.getInstance().updateContent(data);

                    return;
                }

                // While a download is active, a two-entry menu offers stopping it (index 0) or the
                // favourite toggle (index 1).
                if (state == DownloadEvent.State.ACTIVE) {
                    GridCellView.busy = true;

                    DownloadDialog dialog = new DownloadDialog(StringDecoder.decode("\u30f0\u30d9\u30f6\u30e8\u3087\u906e\u6289\u304f\u307f\u3055\u307b\u3049\u3059", -111), "", new String[]{StringTable.decode(4, "\u30c4\u30a3\u30f5\u30ea\u30f4\u30c0\u4e27\u6b69"), buildQuery()});
                    dialog.show(new DownloadDialog.DownloadDialogListener() {
                        public void onItemSelected(int index) {
                            if (index == 0) {
                                AppState appState = StateStore.getInstance().state;
                                ContentItem targetItem = GridCellView.getItem(GridCellView.this);

                                // The state is checked again when the choice is made, because the
                                // download may have finished while the dialog was open. The &&
                                // means deleteContent is called only if the download is still
                                // ACTIVE, and a false result is logged.
                                boolean okay = appState.downloads.get(targetItem.url).state == DownloadEvent.State.ACTIVE
                                        && SessionController.getInstance().deleteContent(GridCellView.getItem(GridCellView.this).url);

                                if (okay) {
                                    GridCellView.this.refreshState();
                                }

                                else Logger.log(StringDecoder.decode("\u3087\u30ee\u30ba\u30a7\u30b7\u3085", 103), StringDecoder.decode("\u4e2a\u6b6a\u306e\u3047\u3075\u3057\u309e\u3069\u3058\u304f", -89));
                            }

                            else if (index == 1) {
                                GridCellView.refreshCell(GridCellView.this);
                            }

                            GridCellView.busy = false;
                        }

                        public void onCancel() {
                            GridCellView.busy = false;
                        }
                    });

                    return;
                }
            }

            // This is reached with no download entry or with a state other than DONE or ACTIVE.
            // The menu offers opening the item (index 0), a background load (index 1) and the
            // favourite toggle (index 2).
            GridCellView.busy = true;

            DownloadDialog dialog = new DownloadDialog(StringDecoder.decode("\u30ee\u30db\u30f4\u30ee\u3081\u906c\u628b\u3041\u3071\u3057\u3079\u304f\u305f", 1071), "", new String [] {StringDecoder.decode("\u30ea\u309c\u30bf\u30aa\u3088\u30ab\u30e9\u51d7\u7544", 371), StringDecoder.decode("\u30c8\u30af\u30f9\u30e6\u30f0\u30c4\u5183\u7510", 168), buildQuery()});
            dialog.show(new DownloadDialog.DownloadDialogListener() {
                public void onItemSelected(int index) {
                    try {
                        if (index == 0) {
                            GridCellView.busy = false;

                            HashMap<String, Object> data = new HashMap<String, Object>();
                            data.put(StringDecoder.decode("", 89), GridCellView.getItem(GridCellView.this).url);
                            data.put(StringDecoder.decode("", 6), GridCellView.getItem(GridCellView.this).imageUrl);
                            data.put(StringTable.decode(6, ""), GridCellView.getItem(GridCellView.this).name);
                            // Unlike the DONE path, this request also carries the item's extra
                            // field.
                            data.put(StringDecoder.decode("+-,", 94), GridCellView.getItem(GridCellView.this).extra);

                            SessionController.getInstance().logEvent(StringDecoder.decode("", 861) + GridCellView.getItem(GridCellView.this).name, GridCellView.getItem(GridCellView.this).name, StringTable.decode(1085, ""));
                            SessionController.getInstance().updateContent(data);
                        } else {
                            if (index == 1) {
                                // Only an item marked isNew starts the background loader, and the
                                // handler returns straight after. For any other item this choice
                                // only writes a log entry.
                                if (GridCellView.getItem(GridCellView.this).isNew) {
                                    GridCellView.this.startBackgroundLoad();
                                    return;
                                }
                                Logger.log(StringTable.decode(507, "\u309b\u30fa\u30ae\u30b3\u30a3\u30c9"), StringTable.decode(93, ""));
                            } else if (index == 2) {
                                GridCellView.refreshCell(GridCellView.this);
                            } else {
                                return;
                            }

                            GridCellView.busy = false;
                        }
                    } catch (DecoderException decoderException) {
                    }
                }

                public void onCancel() {
                    GridCellView.busy = false;
                }
            });

            return;
        }

        // Items that are neither paid nor enabled but have a description open it through
        // updateContent with the image, name, description, a true flag and one fixed key/value
        // pair.
        if (item.description != null && !item.description.equals("")) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put(StringDecoder.decode("", 2915), item.imageUrl);
            data.put(StringTable.decode(47, ""), item.name);
            data.put(StringDecoder.decode("", 6), item.description);
            data.put(StringDecoder.decode("", -43), true);
            data.put(StringTable.decode(3, "navufol"), StringTable.decode(39, "\u3053\u8cf4\u516c\u3053\u3080\u3064\u3054\u3077\u3069\u305c\u519c\u750d\u3074\u3059\u306b\u304f\u3015"));

            SessionController.getInstance().logEvent(StringTable.decode(5, "") + item.name, item.name, StringTable.decode(54, ""));
            SessionController.getInstance().updateContent(data);

            return;
        }

        Logger.log(StringDecoder.decode("", 114), "");

        return;
    }

    /**
     * This static entry point is what the dialog listeners call, and it runs toggleFavorite on the
     * given cell.
     */
    public static void refreshCell(final GridCellView gridCellView) {
        gridCellView.toggleFavorite();
    }

    /**
     * The listeners read the item through this when a choice is made, not when the dialog opened,
     * so rebinding the cell while a menu is shown changes which item the choice acts on.
     */
    public static ContentItem getItem(final GridCellView gridCellView) {
        return gridCellView.item;
    }

    /**
     * This returns one of two labels, chosen by isFavorite, for the favourite menu entry and the
     * offline log message, or null if decoding throws. It needs a non-null item.
     */
    private final String buildQuery() {
        String title;

        try {
            if (item.isFavorite) {
                title = StringTable.decode(3, "\u3049\u6c13\u306e\u5163\u308d\u89eb\u966d");
            } else {
                title = StringTable.decode(-18, "\u3004\u6c58\u303b\u5134\u30d8\u8fae\u52f4");
            }
        } catch (DecoderException decoderException) {
            title = null;
        }

        return title;
    }
}

/*
 * Shows a keyword's content group in a two-column grid, with an optional artist filter and
 * pull-to-refresh. The constructor inflates the layout, and initViews wires the buttons, grid and
 * refresh listener before registering with StateStore. StateStore then calls bind: a loaded group
 * replaces the result and redraws the grid, and download or favorite events redraw either the
 * whole grid or the single cell tagged with the event's URL or tag. The adapter reads
 * filteredResult when it is set and result otherwise. The static accessors let the anonymous
 * listeners and the adapter reach private state.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Detail screen for one keyword: a grid of result items, optionally narrowed to one artist chosen
 * from the result's banners. It listens on StateStore from construction until onDetach.
 */
public class DetailsView extends BaseView implements EventListener{
    private SwipeRefreshLayout swipeRefresh;
    private GridView gridView;
    private ResultAdapter adapter;
    private ContentGroup result, filteredResult;
    private TextView titleView;
    public Button artistButton;
    /**
     * Set by dismiss to block a second close animation, and checked by the config button; nothing
     * in this class sets it back to false.
     */
    private boolean closing;
    private String keyword;
    private int width;
    /**
     * Null means no filter; when set, filteredResult is rebuilt from result each time a new group
     * loads.
     */
    private Integer selectedArtistId;

    //コンストラクタ
    public DetailsView(AppCompatActivity activity, String keyword) {
        super(activity);
        this.keyword = keyword;
        LayoutInflater inflater = LayoutInflater.from(activity);
        // rootView is assigned here before initViews runs, because every findViewById there
        // depends on it.
        rootView = inflater.inflate(R.layout.details_view, null);
        initViews();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {

    }

    @Override
    public final void onDetach() {
        try {
            // Pairs with the register call at the end of initViews.
            StateStore.getInstance().unregister(this);
        } catch (RuntimeFailure e1) {
        }
    }

    //初期化
    public final void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_view);
        ((ImageButton) rootView.findViewById(R.id.configButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (isClosing(DetailsView.this)) {
                                return;
                            }
                            SessionController.getInstance().ensureOverlay();
                        } catch (RuntimeFailure e1) {
                        }

                    }
                });
        ((ImageButton) rootView.findViewById(R.id.backButton))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            dismiss();
                        } catch (RuntimeFailure e) {
                        }
                    }
                });
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Half of 90% of the screen width, rounded to the nearest pixel; for example, 1080 px
        // gives 486 px per cell.
        this.width = (int) ((screenWidth * 0.90d / 2.0d) + 0.5d);
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        adapter = new ResultAdapter(activity);
        gridView.setAdapter(adapter);
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        // refreshListener is a field initializer, so it already exists here: field initializers
        // run after super(activity) and before the constructor body calls initViews.
        this.swipeRefresh.setOnRefreshListener(refreshListener);
        this.artistButton = (Button) rootView.findViewById(R.id.select_artist_button);
        artistButton.setAllCaps(false);
        this.artistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DetailsView.onArtistButtonClick(DetailsView.this);
                } catch (RuntimeFailure e) {
                }
            }
        });
        // Registration comes last, so the first bind call finds every view and the adapter already
        // set.
        StateStore.getInstance().register(this);
    }

    //閉じるアクションを呼び出し
    public final boolean dismiss() {
        // Close requests are swallowed but still reported as handled (true) while an indicator or
        // config view is showing, or a close is already running.
        if (ActivityTracker.getInstance().isIndicatorVisible()) {
            return true;
        }
        if (SessionController.getInstance().hasConfigView()) {
            return true;
        }
        if (closing) {
            return true;
        }
        //閉じるアニメーション
        closing = true;
        ActivityTransitions.animate(rootView, activity, R.anim.slide_out_right, new ActivityTransitions.Callback() {
            @Override
            public void onFinished() {
                try {
                    // The detail view is removed only after the slide-out animation finishes.
                    SessionController.getInstance().closeDetailView();
                } catch (RuntimeFailure e) {
                }
            }
        });
        return true;

    }

    private final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                // While the indicator is visible, the spinner is stopped at once and no search is
                // sent; otherwise it keeps spinning until a GroupLoadedEvent arrives in bind.
                if (ActivityTracker.getInstance().isIndicatorVisible()) {
                    getSwipeRefresh(DetailsView.this).setRefreshing(false);
                    return;
                }
                reload(DetailsView.this);
            } catch (RuntimeFailure e) {
            }
        }
    };

    private final void requestSearch() {
        // A null keyword sends no request, so a refresh then leaves the spinner running.
        if (keyword != null) {
            SessionController.getInstance().sync(keyword);
        }
    }

    public class ResultAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ResultAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            try {
                // A filtered result takes precedence even when it is empty, so a filter that
                // matches nothing shows zero cells.
                if (getFilteredResult(DetailsView.this) != null) {
                    return getFilteredResult(DetailsView.this).items.size();
                }
                if (getResult(DetailsView.this) == null) {
                    return 0;
                }
                return getResult(DetailsView.this).items.size();
            } catch (RuntimeFailure e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContentItem item;
            try {
                if (getFilteredResult(DetailsView.this) != null) {
                    item = getFilteredResult(DetailsView.this).items.get(position);
                } else {
                    item = getResult(DetailsView.this).items.get(position);
                }
            } catch (Exception e) {
                item = null;
            }
            GridCellView cell;
            if (convertView == null) {
                cell = new GridCellView(DetailsView.this.activity, getWidth(DetailsView.this));
            } else {
                // Recycled views are assumed to be GridCellView, because this adapter creates no
                // other view type.
                cell = (GridCellView) convertView;
            }
            if (cell != null) {
                cell.bind(item);
            }
            return cell;
        }
    }

    //イベントを受け取り表示を更新
    @Override
    public void bind(AppState appState, Event event) {
        if (event instanceof GroupLoadedEvent) {
            this.result = ((GroupLoadedEvent) event).group;
            // Replaces the current result, so a filtered grid must be rebuilt from it below.
            this.titleView.setText(this.result.title);
            // The artist selector is hidden when the group has no banners, because the popup menu
            // is built from them.
            if (result.banners.size() == 0) {
                View view = rootView.findViewById(R.id.select_artist_area);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            } else {
                View view = rootView.findViewById(R.id.select_artist_area);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            if (selectedArtistId != null) {
                // Reapplies the chosen artist to the new items; without this the grid would still
                // show items from the previous result.
                refreshFilter(this);
            }
            adapter.notifyDataSetChanged();
            swipeRefresh.setRefreshing(false);
        } else {
            String id;
            if (event instanceof DownloadStartedEvent) {
                // Started and in-progress downloads update only the cell tagged with the URL,
                // which avoids rebuilding the whole grid on each progress event.
                id = ((DownloadStartedEvent) event).url;
            } else if (event instanceof DownloadingEvent) {
                id = ((DownloadingEvent) event).url;
            } else if (event instanceof DownloadFinishedEvent) {
                // Finished, failed, removed and clear-all events can change many cells, so the
                // whole grid is redrawn.
                this.adapter.notifyDataSetChanged();
                return;
            } else if (event instanceof DownloadFailedEvent) {
                this.adapter.notifyDataSetChanged();
                return;
            } else if (event instanceof ContentRemovedEvent) {
                this.adapter.notifyDataSetChanged();
                return;
            } else if (event instanceof ClearAllEvent) {
                this.adapter.notifyDataSetChanged();
                return;
            } else if (event instanceof FavoriteEvent) {
                // For this one keyword a FavoriteEvent redraws the whole grid instead of a single
                // cell.
                if (StringLookup.regionMatches("qyouiui{", 23).equals(this.keyword)) {
                    this.adapter.notifyDataSetChanged();
                    return;
                }
                id = ((FavoriteEvent) event).tag;
            } else {
                return;
            }
            refreshItemView(id);
        }
    }

    private final void filterByArtist() {
        // Needs result and selectedArtistId set; an item is added once for each matching entry in
        // its artistIds, so a repeated id adds it more than once.
        filteredResult = new ContentGroup();
        for (ContentItem contentItem : this.result.items) {
            for (int i = 0; i < contentItem.artistIds.length; i++) {
                if (this.selectedArtistId.equals(contentItem.artistIds[i])) {
                    filteredResult.items.add(contentItem);
                }
            }
        }
    }

    private final void refreshItemView(String tag) {
        View view = this.gridView.findViewWithTag(tag);
        // No cell may carry the tag, for example when it has scrolled off screen; then nothing is
        // refreshed, and the cell picks up the new state when it is next bound.
        if (view instanceof GridCellView) {
            ((GridCellView) view).refreshState();
        }
    }

    private final void showArtistMenu() {
        // No menu is shown before a group has loaded.
        if (this.result == null) {
            return;
        }
        PopupMenu popupMenu = new PopupMenu(this.activity, this.artistButton);
        Menu menu = popupMenu.getMenu();
        // Menu id 0 is the entry that clears the filter; banner i gets id i + 1.
        menu.add(0, 0, 0, StringLookup.regionMatches("\u305d\u307c\u3060", 426 / 97));
        for (int i = 0; i < this.result.banners.size(); i++) {
            popupMenu.getMenu().add(0, i + 1, i + 1, this.result.banners.get(i).title);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Menu id 3, for example, maps back to banners.get(2) in the else branch.
                if (menuItem.getItemId() == 0) {
                    DetailsView.setSelectedId(DetailsView.this, null);
                    DetailsView.setFilteredResult(DetailsView.this, null);
                    DetailsView.this.artistButton.setText(StringTable.split(103, "\u301e\u3031\u302f"));
                } else {
                    // The selected id is set before refreshFilter because filterByArtist compares
                    // against it.
                    DetailsView.setSelectedId(DetailsView.this, Integer.valueOf(DetailsView.getResult(DetailsView.this).banners.get(menuItem.getItemId() - 1).id));
                    DetailsView.this.artistButton.setText(DetailsView.getResult(DetailsView.this).banners.get(menuItem.getItemId() - 1).title);
                    DetailsView.refreshFilter(DetailsView.this);
                }
                // The grid is redrawn for both choices, since getCount and getView switch between
                // the filtered and full result.
                DetailsView.getAdapter(DetailsView.this).notifyDataSetChanged();
                return true;
            }
        });
        popupMenu.show();
    }

    public static int getWidth(DetailsView detailsView) {
        return detailsView.width;
    }

    public static void reload(DetailsView detailsView) {
        detailsView.requestSearch();
    }

    public static boolean isClosing(DetailsView detailsView) {
        return detailsView.closing;
    }

    public static void refreshFilter(DetailsView detailsView) {
        detailsView.filterByArtist();
    }

    public static ContentGroup getResult(DetailsView detailsView) {
        return detailsView.result;
    }

    public static ContentGroup setFilteredResult(DetailsView detailsView, ContentGroup contentGroup) {
        try {
            detailsView.filteredResult = contentGroup;
            return contentGroup;
        } catch (RuntimeFailure e) {
            return null;
        }
    }

    public static ContentGroup getFilteredResult(DetailsView detailsView) {
        return detailsView.filteredResult;
    }

    public static void onArtistButtonClick(DetailsView detailsView) {
        detailsView.showArtistMenu();
    }

    public static ResultAdapter getAdapter(DetailsView detailsView) {
        return detailsView.adapter;
    }

    @Override
    public final void onShowChanged(boolean shown) {
        try {
            if (shown) {
                // When shown, the list reloads only after the slide-in animation ends; when
                // hidden, the search is sent at once.
                ActivityTransitions.animate(this.rootView, this.activity, R.anim.slide_in_right, new ActivityTransitions.Callback() {
                    @Override
                    public void onFinished() {
                        try {
                            DetailsView.reload(DetailsView.this);
                        } catch (RuntimeFailure e1) {
                        }
                    }
                });
            } else {
                requestSearch();
            }
        } catch (RuntimeFailure e1) {
        }
    }

    public static SwipeRefreshLayout getSwipeRefresh(DetailsView detailsView) {
        return detailsView.swipeRefresh;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one step.
     */
    public static Integer setSelectedId(DetailsView detailsView, Integer num) {
        try {
            detailsView.selectedArtistId = num;
            return num;
        } catch (RuntimeFailure e) {
            return null;
        }
    }
}

/*
 * Builds a titled, sideways-scrolling strip of cards for one content group. The constructor
 * inflates the layout, sizes cards from the screen width, and wires a more button and a list. The
 * list's adapter reads the items of whatever group setContent last supplied. refresh redraws all
 * cards, and refreshItem redraws only the cards whose url matches an id.
 */
package net.fensaria.islandtv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ContentView extends LinearLayout {
    public ContentGroup content;
    public TextView titleView;
    public ImageButton moreButton;
    public RecyclerView collectionView;

    public ContentAdapter adapter;
    public int cardWidth;

    public ContentView(Context context) {
        super(context);

        WindowManager wm = context.getSystemService(WindowManager.class);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Cards are sized so about two and a half fit across the screen: a 1080-pixel-wide display
        // gives 1080 / 2.5 = 432 pixels per card.
        cardWidth = (int)(metrics.widthPixels/2.5);
        LayoutInflater.from(context).inflate(R.layout.digipa_content_view, this);

        titleView = (TextView)findViewById(R.id.contentTitle);
        moreButton = (ImageButton)findViewById(R.id.moreButton);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty link is only logged and never passed to showDetailView.
                if (content.link!=null&&!content.link.equals("")) {
                    SessionController.getInstance().showDetailView(content.link);
                } else {
                    Logger.e(StringTable.split(4, "\u30ac\u30ec\u30fa"),
                            StringDecoder.regionMatches("\u30e5\u3089\u30e4\u30bb\u30e1\u30af\u309d\u3019\u3014\u30dd\u3026\u3002\u30c9", 78));
                }
            }
        });

        collectionView = (RecyclerView)findViewById(R.id.contentCollection);
        // Horizontal, non-reversed layout, so items scroll sideways in list order.
        collectionView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new ContentAdapter();
        collectionView.setAdapter(adapter);
    }

    public void refresh() {
        try {
            adapter.notifyDataSetChanged();
        } catch (RecoverableException e) {
            // 無視
        }
    }

    public void refreshItem(String id) {
        // Only groups whose type equals the decoded string are refreshed per item, and content
        // must already be set. Every index whose url equals id is notified, so duplicate urls all
        // redraw.
        if (content.type.equals(StringTable.split(63, "i)%',"))) {
            for (int i=0; i<content.items.size();i++) {
                ContentItem item = content.items.get(i);
                if (item.url.equals(id)) {
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    public void setContent(ContentGroup content) {
        // The title is shown before the group is stored and the adapter is told to rebind every
        // card.
        titleView.setText(content.title);
        this.content = content;
        adapter.notifyDataSetChanged();
    }

    public class ContentAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Before setContent the group is null, so the size lookup throws and the count falls
            // back to zero, leaving the strip empty.
            try {
                return content.items.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            try {
                bindHolder((ContentHolder)holder, position);
            } catch (RecoverableException e) {
                // 無視
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            try {
                return createHolder(parent, viewType);
            } catch (RecoverableException e) {
                // A RecoverableException yields null here instead of a holder.
                return null;
            }
        }

        public ContentHolder createHolder(ViewGroup parent, int viewType) {
            // Every cell gets the same width, computed once in the constructor.
            GridCellView view = new GridCellView(ContentView.this.getContext(), cardWidth);
            ContentHolder holder = new ContentHolder(view);
            return holder;
        }

        public void bindHolder(ContentHolder holder, int position) {
            // position indexes the current group's items, so it must stay below the count
            // getItemCount reported.
            ContentItem item = content.items.get(position);
            holder.card.bind(item);
        }
    }

    public class ContentHolder extends RecyclerView.ViewHolder {
        public GridCellView card;
        public ContentHolder(GridCellView view) {
            super(view);
            card = view;
        }
    }
}

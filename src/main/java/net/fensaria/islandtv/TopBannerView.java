package net.fensaria.islandtv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.LoopViewPager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class TopBannerView extends BaseView implements EventListener {

    public ImageButton homeButton, newsButton;

    public ArrayList<Banner> banners;
    public LoopViewPager bannerPager;
    public PageIndicatorView pageIndicator;
    public SwipeRefreshLayout refreshLayout;

    public LinearLayout bannerContainer;

    public WebView webView;

    public TopBannerView(AppCompatActivity activity) {
        super(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.digipa_view, null);

        //ヘッダー画像の高さを設定
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout llBannerLayout = (RelativeLayout) rootView.findViewById(R.id.bannerLayout);
        llBannerLayout.setLayoutParams(new LinearLayout.LayoutParams(metrics.widthPixels, metrics.widthPixels * 9 / 16));

        initViews();
    }

    public final void selectHome() {
        if (webView != null) webView.setVisibility(View.INVISIBLE);

        homeButton.setImageResource(R.mipmap.btn_home_on);
        newsButton.setImageResource(R.mipmap.btn_news_off);
    }

    public final void initViews() {
        try {
            ((ImageButton) rootView.findViewById(R.id.configButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        SessionController.getInstance().ensureOverlay();
                    } catch (ServiceException e) {}
                }
            });

            homeButton = (ImageButton) rootView.findViewById(R.id.homeButton);
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        selectHome();
                    } catch (ServiceException e) {}
                }
            });

            ((ImageButton) rootView.findViewById(R.id.favoriteButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        SessionController.getInstance().showDetailView(StringLookup.regionMatches("eesiua}o", 3));
                    } catch (ServiceException e) {}
                }
            });

            ((ImageButton) rootView.findViewById(R.id.downloadedButton)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        SessionController.getInstance().showDetailView(StringLookup.regionMatches("yqh.--\" ", 2365));
                    } catch (ServiceException e) {}
                }
            });

            newsButton = (ImageButton) rootView.findViewById(R.id.newsButton);
            newsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        showWebView();
                    } catch (ServiceException e) {}
                }
            });

            webView = (WebView) rootView.findViewById(R.id.webView);
            webView.setVisibility(View.INVISIBLE);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        super.onPageFinished(view, url);
                        ActivityTracker.getInstance().hideIndicatorAsync();
                    } catch (ServiceException e) {}
                }
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    ActivityTracker.getInstance().hideIndicatorAsync();
                    ActivityTracker.getInstance().showError(ErrorView.ErrorKind.DEFAULT, null);
                    view.loadDataWithBaseURL(StringLookup.regionMatches("gkoa?)('hdo~bgkOpa`qa9", 2337),
                            StringLookup.regionMatches(")~cuu$'~rzf>=-aka\u007f94&b\u007faa0", 21),
                            StringLookup.regionMatches("vf|q)o|df", 34), null, null);
                }
                @Override
                public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                    try {
                        if (isNewsHost(host)) {
                            handler.proceed(StringDecoder.split(94, "7,, ,'03"), StringLookup.regionMatches("[m2J8duFTs", 9));
                        } else {
                            handler.cancel();
                        }
                    } catch (ServiceException e) {}
                }
            });

            bannerContainer = (LinearLayout) rootView.findViewById(R.id.topContentCollection);

            bannerPager = (LoopViewPager) rootView.findViewById(R.id.loopBannerPager);

            pageIndicator = (PageIndicatorView) rootView.findViewById(R.id.pageIndicator);
            pageIndicator.setCount(0);

            refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            refreshLayout.setOnRefreshListener(refreshListener);

            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    int pos = position;
                    if (pageIndicator.getCount() == 2) {
                        pos = pos % 2;
                    }
                    pageIndicator.setSelection(pos);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    refreshLayout.setEnabled(state == 0);
                }
            });
            if (StateStore.getInstance().state.loggedIn) {
                SessionController.getInstance().loadCatalog();
            }
        } catch (ServiceException e) {}
    }

    public boolean closeWebViewIfShowing() {
        boolean towebis = false;
        try {
            if (webView != null && webView.getVisibility() == View.VISIBLE) {
                selectHome();
                towebis = true;
            }
        } catch (ServiceException e) {}
        return towebis;
    }

    private boolean isNewsHost(String host) {
        String url = null;
        try {
            url = StateStore.getInstance().state.news.url;
        } catch (Exception e) {}
        if (url == null || host == null) return false;
        String newsHost = Uri.parse(url).getHost();
        return newsHost != null && newsHost.equalsIgnoreCase(host);
    }

    public final void showWebView() {
        if (webView == null) return;

        String url = null;
        try {
            url = StateStore.getInstance().state.news.url;
        } catch (Exception e) {}

        if (url == null) return;

        webView.setVisibility(View.VISIBLE);
        ActivityTracker.getInstance().updateIndicator(true);
        webView.loadUrl(url);
        homeButton.setImageResource(R.mipmap.btn_home_off);
        newsButton.setImageResource(R.mipmap.btn_news_on);
    }

    public final void populateBannerItems() {
        bannerContainer.removeAllViews();

        for (Object it : StateStore.getInstance().state.topContent.groups) {
            ContentView contentView = new ContentView(activity);
            contentView.setContent((ContentGroup) it);
            bannerContainer.addView(contentView);
        }
    }

    public final void refreshItemViews() {
        //バナーアイコンのステータスを更新

        for (int i = 0; i < bannerContainer.getChildCount(); i++) {
            View view = bannerContainer.getChildAt(i);
            if (view instanceof ContentView) {
                ContentView contentView = (ContentView) view;
                contentView.refresh();
            }
        }
    }

    /**
     * トップバナーのページアダプター
     */
    private class BannerPagerAdapter extends FragmentStatePagerAdapter {

        public boolean pairMode = false;

        public BannerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            int count = 0;

            try {
                count = banners.size();
            } catch (Exception e) {}

            if (count == 2) {
                pairMode = true;
                count = count * 2;
            } else {
                pairMode = false;
            }

            return count;
        }

        @Override
        public Fragment getItem(final int position) {
            int pos = position;
            if (pairMode) {
                pos = pos % 2;
            }

            BannerSlideFragment fragment = null;
            try {
                fragment = BannerSlideFragment.newInstance(banners.get(pos), pos);
            } catch (Exception e) {

            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return String.valueOf(position);
        }

    }

    public static class BannerSlideFragment extends Fragment {
        private static String argumentKey;
        static {
            try {
                argumentKey = StringLookup.regionMatches("Mq\u007f|vfEwp}_hz{p{qt", 15);
            } catch (ServiceException e) {}
        }

        public static BannerSlideFragment newInstance(Banner banner, int position) {
            BannerSlideFragment f = new BannerSlideFragment();
            Bundle args = new Bundle();
            args.putSerializable(StringLookup.regionMatches("5-3\r1#*", 961), banner);
            args.putInt(StringLookup.regionMatches("oorkwmjh", 799), position);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View view = inflater.inflate(R.layout.digipa_top_banner_slide, container, false);

            final ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
            TextView txtTitle = (TextView) view.findViewById(R.id.banner_title);
            TextView txtDesc = (TextView) view.findViewById(R.id.banner_description);

            if (getArguments() == null) return view;
            final Banner banner = (Banner) getArguments().getSerializable(StringDecoder.split(-52, "8\">\u0006$4?"));
            if (banner == null) return view;

            if (banner.title != null)  txtTitle.setText(banner.title.trim());
            if (banner.description != null) txtDesc.setText(banner.description.trim());

            if (banner.imageUrl == null) return view;

            ImageLoadTask task = new ImageLoadTask(banner.imageUrl, imageView);
            task.execute();

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (banner.type.equals(StringLookup.regionMatches("uyjm", 59))) {
                            try {
                                if (banner.linkUrl != null) {
                                    Uri uri = Uri.parse(banner.linkUrl);
                                    Intent intent = new Intent(StringDecoder.split(6, "gil{ebh#gadt|g:tucqvt5JT[H"), uri);
                                    getContext().startActivity(intent);
                                }
                            }catch(Exception e) {
                                Logger.e(StringLookup.regionMatches("\u30cb\u30f7\u30b9\u30b6\u3093\u8d75\u52d6\u3063\u3048\u3078\u305c\u309b", 29), e.getLocalizedMessage());
                            }
                        } else if (banner.type.equals(StringDecoder.split(1683, "puaspwkc"))) {
                            if (banner.targetId != null) {
                                SessionController.getInstance().showDetailView(banner.targetId);
                            }
                        }
                    } catch (final Exception e) {
                    }
                }
            });

            return view;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            try {
                SessionController.getInstance().loadCatalog();
            } catch (ServiceException e) {}
        }
    };

    @Override
    public final void registerListener(boolean recursive) {
        try {
            StateStore.getInstance().register(this);
        } catch (ServiceException e) {}
    }

    @Override
    public final void unregisterListener() {
        try {
            StateStore.getInstance().unregister(this);
        } catch (ServiceException e) {}
    }

    public void onNewsSelected() {
        showWebView();
    }
    public void onHomeSelected() {
        selectHome();
    }

    @Override
    public void bind(AppState state, Event evt) {
        if (evt instanceof BannersLoadedEvent) {
            banners = StateStore.getInstance().state.topContent.banners;
            refreshLayout.setRefreshing(false);
            pageIndicator.setCount(banners.size());
            pageIndicator.setSelection(0);
            final BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(activity.getSupportFragmentManager());
            bannerPager.setAdapter(bannerPagerAdapter);
            populateBannerItems();
        } else if (evt instanceof DownloadStartedEvent) {
            refreshItemViews();
        } else if (evt instanceof DownloadingEvent) {
            String sourceTag = ((DownloadingEvent)evt).url;
            notifyTagChanged(sourceTag);
        } else if (evt instanceof DownloadFinishedEvent ||
                evt instanceof DownloadFailedEvent ||
                evt instanceof ContentRemovedEvent ||
                evt instanceof ClearAllEvent) {
            refreshItemViews();
        } else if (evt instanceof FavoriteEvent) {
            String sourceTag = ((FavoriteEvent) evt).tag;
            notifyTagChanged(sourceTag);
        }
    }

    public final void notifyTagChanged(String tag) {
        try {
            for (int i = 0; i < bannerContainer.getChildCount(); i++) {
                View v = bannerContainer.getChildAt(i);
                if (v instanceof ContentView) {
                    ContentView contentView = (ContentView) v;
                    View _v = contentView.findViewWithTag(tag);
                    if (_v != null && _v instanceof GridCellView) {
                        GridCellView gridCellView = (GridCellView) _v;
                        gridCellView.refreshState();
                    } else {
                        contentView.refreshItem(tag);
                    }
                }
            }
        } catch (ServiceException e) {}
    }

}

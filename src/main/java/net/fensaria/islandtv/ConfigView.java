/*
 * Shows a settings panel as a list of link entries, whose first entry depends on login state, and
 * opens the tapped link either in another activity through an Intent or in the account panel
 * through SessionController. Each bind call from StateStore rewrites the login ID line, shows the
 * close button only when logged in, and rebuilds the list. Once dismiss starts the slide-out
 * animation, the busy flag ignores further taps and repeat dismissals. SessionController removes
 * the view when that animation finishes.
 */
package net.fensaria.islandtv;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Settings overlay listing links. Registers with StateStore in setupViews and unregisters in
 * onDetach, so bind runs only while attached.
 */
public class ConfigView extends BaseView implements EventListener, AdapterView.OnItemClickListener {

    // 項目情報。
    private class ConfigItem {
        public ConfigItem(String title, String url, boolean external) {
            this.title = title;
            this.url = url;
            this.external = external;
        }

        /**
         * ArrayAdapter draws each row from toString, so the title is the row text the user sees.
         */
        @Override
        public String toString() {
            return title;
        }

        public String title;
        public String url;
        public boolean external;
    }
    /**
     * Backing list handed to the adapter by reference, so refreshItems changes it in place and the
     * click position indexes straight into it.
     */
    private ArrayList<ConfigItem> items;

    // アダプタ
    private ArrayAdapter<ConfigItem> adapter;

    // ログインID表示項目に表示するラベル
    private String loginIdLabel;

    // ログインID表示
    public TextView loginIdText;

    // 閉じるボタン
    public ImageButton doneButton;

    // ビジーフラグ。
    private boolean busy = false;

    // コンストラクタ。
    public ConfigView(AppCompatActivity activity) {
        super(activity);
        // ビューを生成。
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, and setupViews must run after this because it looks up every
        // child view in this tree.
        view = inflater.inflate(R.layout.config_view, null);

        // ビューを初期化。
        setupViews();
    }

    // ビューを設定。
    public final void setupViews() {
        // ログインID表示を取得。
        loginIdText = view.findViewById(R.id.loginIdText);

        // ボタンを取得。
        doneButton = view.findViewById(R.id.doneButton);

        // リストビューを取得。
        ListView listView = view.findViewById(R.id.configListView);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View footer = (View)inflater.inflate(R.layout.config_view_list_footer, null);
        // The footer is added as not selectable, so it never reaches onItemClick and every
        // position there stays below items.size().
        listView.addFooterView(footer, null, false);

        // ログインID用のラベル。
        loginIdLabel = activity.getResources().getString(R.string.login_id_name);

        // アイテムリストを生成。
        items = new ArrayList<ConfigItem>();

        // アダプタを生成。
        adapter = new ArrayAdapter<ConfigItem>(activity, R.layout.config_view_list_item, items);
        // The list stays empty until the first bind calls refreshItems.
        listView.setAdapter(adapter);

        // 項目のクリックを受け取る。
        listView.setOnItemClickListener(this);

        // 閉じるボタンをセットアップ。
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // dismiss returns false without closing when logged out or while the account
                    // panel exists, so the tap does nothing then.
                    dismiss();
                } catch (ConfigurationException e) {
                    // 何もしない。
                }
            }
        });

        // イベントバスをセット。
        StateStore.getInstance().register(this);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // 何もしない。
    }

    @Override
    public final void onDetach() {
        // Unregistering on detach stops StateStore from calling bind on views that no longer
        // exist.
        try {
            // イベントバスからの登録解除。
            StateStore.getInstance().unregister(this);
        } catch (ConfigurationException e) {
            // 何もしない。
        }
    }

    // アイテムを更新する。
    public void refreshItems() {
        // アイテムをすべて削除。
        items.clear();

        // ログイン状態で先頭の項目を切り替える。
        if (StateStore.getInstance().state.loggedIn) {
            // The first entry is one of two alternatives, chosen by login state. Both open in the
            // account panel because external is false.
            items.add(new ConfigItem(
                StringUnmasker.unmask(6, "\u30eb\u30b7\u30aa\u30af\u30c2"),
                                    StringDecoder.decode("|abgk#54v0wl, ,'j+#3g(:;c!!(?$&", 52),
                                    false));
        } else {
            items.add(new ConfigItem(
                StringDecoder.decode("\u30e0\u30be\u30ab\u30e3", 1325),
                                    StringDecoder.decode("; !&$bvu1q4-3!/&m* 2h)9:d \")&>", -45),
                                    false));
        }

        // Entries with external false go to showLoginView, and entries with true are handed to
        // another activity in onItemClick.
        items.add(new ConfigItem(
            StringUnmasker.unmask(37, "\u30a7\u30d1\u30ed\u3066\u4f76\u304e\u65b2"),
                StringDecoder.decode("mrsxz0$#g#fc}s}p;xrl6jz{x1~pq]kkrYsg", 5),
                false));

        items.add(new ConfigItem(
            StringDecoder.decode("\u305b\u5239\u7539\u65ab\u6cc6", 1711),
                StringUnmasker.unmask(115, "; !&$bvu1q4-3aof-j`r(xhmn#ll`ee"),
                true));

        items.add(new ConfigItem(
            StringUnmasker.unmask(525, "\u3059\u5227\u7527\u7aff\u673a\u307c\u591a\u66e0"),
                StringUnmasker.unmask(207, "'$%\" nzy=u0)7=3:q.$6l  0.+,e"),
                true));

        items.add(new ConfigItem(
            StringDecoder.decode("\u3059\u555b\u3051\u541e\u3098\u3043", 403),
                StringDecoder.decode("wturp>*)m%`ygmcj!~tf<}{gbqkc4", -97),
                true));

        items.add(new ConfigItem(
            StringUnmasker.unmask(-78, "\u523b\u753b\u899b\u7d11"),
                StringUnmasker.unmask(117, "=\"#(*`ts7s6smcm`+hb|&zjkh!{uc\u007f`KzpHmj\u007f"),
                true));

        items.add(new ConfigItem(
            StringDecoder.decode("\u30d3\u30ec\u30a2\u30d7\u30bf\u30f5\u30d7\u30e1\u30bb\u30f1", 4),
                StringDecoder.decode(">#,))asr4rirnbja(im}%{mjk `c{euvoHhvvr\u007fd", -10),
                true));

        // The last entry is handled in-app like the first one.
        items.add(new ConfigItem(
            StringUnmasker.unmask(495, "\u308f\u30f6\u30a2\u30bf\u30af\u309d\u3092\u30aa\u30e8\u5212\u963d"),
                StringDecoder.decode("mrsxz0$#g#fc}s}p;xrl6{kl2zzldvf", 645),
                false));

        // アダプタ変更を通知。
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // busy is only set by dismiss, so taps are ignored once the close animation has begun.
        if (busy) {
            return;
        }

        // 項目情報を取得。
        ConfigItem item = items.get(position);

        // リンク先 URL を取得。
        String url = item.url;

        // 処理待ちの項目がある間はこの URL を開かない。
        if (url.equals(StringUnmasker.unmask(2655, "74520~ji-e 9'-#*a>4&|5%&x<<6>(8")) && SessionController.getInstance().hasActiveDownloads()) {
            // 警告メッセージを表示。
            Logger.e(item.title, StringDecoder.decode("\u30d1\u30b4\u30e0\u30f9\u30e9\u30df\u4e3a\u3077\u5253\u967e\u307c\u3051\u3063\u3045\u308c", 49));
            // This link stays blocked while downloads are active. It logs a warning under the
            // item's title instead of opening.
            return;
        }

        // 外部で開くか？
        if (item.external) {
            // Any failure from parsing or launching is logged and swallowed, including
            // startActivity throwing when no activity handles the Intent.
            try {
                // URI を取得。
                Uri uri = Uri.parse(item.url);

                // The Intent carries a StringDecoder action with the parsed URI as its data.
                Intent i = new Intent(StringDecoder.decode("jbi|`yu<zzasyl7{xhtqq.WKFS", 779), uri);
                activity.startActivity(i);
            } catch (Exception ex) {
                Logger.e(StringDecoder.decode("\u30c0\u30fe\u30be\u30af\u3088\u8d6c\u52c9\u307a\u3053\u3061\u305b\u3092", 22), ex.getLocalizedMessage());
            }
            // Returning here keeps external entries out of the account panel.
            return;
        }

        try {
            // ログイン中ならこの URL に接尾辞を付ける。
            if (url.equals(StringDecoder.decode("rohmm%/.h.mvjffm$eiy!n`a=\u007f{r\u007fy", 26)) && StateStore.getInstance().state.loggedIn) {
                // Only the local copy changes, so item.url stays unsuffixed and the next tap
                // starts from the plain URL again.
                url = new StringBuilder().append(url).append(StringUnmasker.unmask(3, "<hjanf")).toString();
            }

            // アカウントパネルを表示。
            SessionController.getInstance().showLoginView(item.title, url, true);
        } catch (Exception ex) {
            // A failure to open the account panel is logged and the panel stays unchanged.
            Logger.e(StringUnmasker.unmask(5, "Rce^`o|\u309e\u8865\u7934\u3068\u305d\u306f\u3049\u3080"), ex.getLocalizedMessage());
        }
    }

    @Override
    public final void onShowChanged(boolean isOn) {
        // Only showing animates here, because hiding runs its own slide-out inside dismiss.
        if (isOn) {
            // アニメーションを設定。
            ActivityTransitions.animate(view, activity, R.anim.slide_in_right, null);
        }
    }

    @Override
    public void bind(AppState state, Event ev) {
        try {
            // ログインIDを表示。
            loginIdText.setText(new StringBuilder().append(loginIdLabel).append("\uff1a").append(state.loginId).toString());

            // 閉じるボタンのビジビリティ。
            if (state.loggedIn) {
                // 閉じるを表示。
                doneButton.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's layout space, unlike GONE. Logged-out users get no
                // way to close, matching dismiss returning false.
                doneButton.setVisibility(View.INVISIBLE);
            }

            // アイテムを更新。
            refreshItems();
        } catch (ConfigurationException e) {
            // 何もしない。
        }
    }

    /**
     * Returns false when nothing was done, which happens when logged out or while the account
     * panel exists. Returns true when closing started now or was already under way.
     */
    public boolean dismiss() {
        // ログインしているか？
        if (!StateStore.getInstance().state.loggedIn) {
            return false;
        }

        // アカウントパネルが生成されていれば処理しない。
        if (SessionController.getInstance().hasLoginView()) {
            return false;
        }

        // すでにビジー状態か？
        if (busy) {
            // 処理しない。
            return true;
        }

        // ビジー状態にする。
        busy = true;

        // アニメーションを設定。
        final ConfigView closing = this;
        // Nothing in this class sets busy back to false, so the panel stays closing until
        // SessionController removes it.
        ActivityTransitions.animate(view, activity, R.anim.slide_out_right, new ActivityTransitions.Callback() {
            @Override
            public void onFinished() {
                try {
                    // closing names the outer view, because this inside the anonymous Callback
                    // would name the callback.
                    SessionController.getInstance().removeConfigView(closing);
                } catch (ConfigurationException e) {
                    // 何もしない。
                }
            }
        });
        // Returning true tells the caller that closing is under way, even though removal happens
        // only when the animation finishes.
        return true;
    }
}

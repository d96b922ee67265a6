/*
 * Builds and shows a non-cancelable dialog over the activity that ActivityTracker currently holds,
 * with its message taken from the shared StateStore notice. The cancel button ends the session
 * through SessionController. The update button opens the notice's imageUrl through an intent and
 * then ends the session. dismiss only has something to close after show has run, and onResume does
 * nothing.
 */
package net.fensaria.islandtv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * アップデートリクエストダイアログ
 */
public class UpdateDialog {

	private Dialog mDialog;

	public void show() {

		// dialogを生成する
		Activity activity = ActivityTracker.getInstance().activity;
		// The dialog is held in mDialog so that dismiss can close it later; each call to show
		// replaces the stored dialog.
		mDialog = new Dialog(
				activity, R.style.CustomDialogTheme);
		if (mDialog == null) {
			return;
		}

		// Back presses and outside touches do not cancel it, so the user leaves only through its
		// buttons.
		mDialog.setCancelable(false);

		LayoutInflater inflater = activity.getLayoutInflater();
		View rootView = inflater.inflate(R.layout.update_request_dialog, null);

		TextView message = (TextView)rootView.findViewById(R.id.update_message);
		message.setText(StateStore.getInstance().state.notice.category);

		Button cancel_button = (Button)rootView.findViewById(R.id.cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Finishing the session is the only action here, and a SessionException from
					// it is ignored.
					SessionController.getInstance().finish();
				} catch (SessionException e) {}
			}
		});

		final Activity hostActivity = activity;
		Button update_button = (Button)rootView.findViewById(R.id.update_button);
		update_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Any exception while opening the link or finishing is logged; if
					// startActivity throws, finish is skipped.
					Uri uri = Uri.parse( StateStore.getInstance().state.notice.imageUrl);
					Intent intent = new Intent(StringLookup.regionMatches("", 174), uri);
					hostActivity.startActivity(intent);
					SessionController.getInstance().finish();
				} catch (Exception e) {
					Logger.e(StringLookup.regionMatches("\u309c\u30a2\u30ea\u30fb\u30dc\u8d38\u5285\u3036\u301f\u302d\u300f\u30c6", 74), e.getLocalizedMessage() );
				}
			}
		});

		mDialog.setContentView(rootView);

		// フェードイン・アウトのアニメーションを設定する
		mDialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;

		// 画面サイズを取得する
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager manager = activity.getWindowManager();
		manager.getDefaultDisplay().getMetrics(metrics);

		// 横サイズ、縦サイズを設定する
		Window window = mDialog.getWindow();
		// Four fifths of the width and two thirds of the height, truncated by integer division: a
		// 1080 by 1920 screen gives 864 by 1280.
		window.setLayout(4 * metrics.widthPixels / 5, 2 * metrics.heightPixels / 3);

		// ダイアログを表示する
		mDialog.show();
	}

	public void onResume() {
	}

	public void dismiss() {
		// Does nothing if show has never run.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}

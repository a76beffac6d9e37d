/*
 * Static helpers that each take a Context: a store-update prompt, a launcher badge broadcast and
 * an exit confirmation.
 */
package net.solrivo.bfickr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 공용 기능: 업데이트 안내, 런처 배지, 종료 확인.
 */
public class i77_lib {

	// 스토어에 새 버전이 있음을 알리고, 예를 누르면 스토어 페이지를 연다.
	public static void update_check(final Context ctx, final String pack) {
		new AlertDialog.Builder(ctx)
		.setTitle(ctx.getResources().getString(R.string.update_title))
		.setMessage(ctx.getResources().getString(R.string.update_content))
		.setPositiveButton(ctx.getResources().getString(R.string.yes_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
			}
		})
		.setNegativeButton(ctx.getResources().getString(R.string.no_button), null)
		.create()
		.show();
	}

	// 런처 아이콘 배지: true 면 1, false 면 지운다.
	public static void update_badge(Context ctx, boolean show) {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		Intent badge = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// The badge only toggles between 0 and 1; no other count is ever sent.
		badge.putExtra("badge_count", show ? 1 : 0);
		badge.putExtra("badge_count_package_name", ctx.getPackageName());
		// Without a launch intent the class name falls back to PreMainActivity's name. Otherwise
		// the launcher entry's class is used.
		badge.putExtra("badge_count_class_name", launch == null ? PreMainActivity.class.getName() : launch.getComponent().getClassName());
		// Sent as an ordinary broadcast, so a badge appears only if a launcher receives this
		// action.
		ctx.sendBroadcast(badge);
	}

	// 종료 확인: 예는 액티비티를 닫고, 아니오는 대화상자만 닫는다.
	public static void showExitDialog(String title, String content, final Context ctx) {
		new AlertDialog.Builder(ctx)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton(ctx.getResources().getString(R.string.yes_button), new DialogInterface.OnClickListener() {
			// The cast needs ctx to be an Activity. Any other Context throws ClassCastException
			// when Yes is tapped.
			public void onClick(DialogInterface dialog, int which) {
				((Activity) ctx).finish();
			}
		})
		.setNegativeButton(ctx.getResources().getString(R.string.no_button), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create()
		.show();
	}
}

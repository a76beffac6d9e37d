package net.solrivo.bfickr;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 첫 페이지를 불러오는 동안 보이는 로딩 대화상자.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, R.style.mydialog);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}

package net.solrivo.bfickr;

import android.os.Environment;

public class netConst {
	// 외장 메모리 폴더, "/" 로 끝난다.
	public static final String CDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
}

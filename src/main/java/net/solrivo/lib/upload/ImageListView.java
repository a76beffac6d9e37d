/*
 * paths is filled once in onCreate and backs the adapter. selected is the only state that changes:
 * grid clicks alter it, getView reads it for the highlight, and the upload button reads it for the
 * list it sends. Each click ends with notifyDataSetChanged, so the highlights follow the
 * selection.
 */
package net.solrivo.lib.upload;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.plugin.lib.ScriptInterface;

import java.util.ArrayList;

import net.solrivo.bfickr.R;
import net.solrivo.lib.upload.photo.BaseActivity;
import net.solrivo.lib.upload.photo.UploadQueue;

/**
 * 사진 고르기: 기기의 사진(MediaStore)을 보여 주고, ScriptInterface.fileUploadLimitCount 장까지 고르면
 * 그 경로들을 "Ids" 로 UploadQueue 에 넘기고 닫는다.
 */
public class ImageListView extends BaseActivity {
	private final ArrayList<String> paths = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_list);

		// Only the DATA column is read, so cursor.getString(0) is the file path. A null cursor
		// leaves the grid empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}

		// The resource id 0 is never inflated, because getView is overridden.
		adapter = new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView == null ? new ImageView(ImageListView.this) : (ImageView) convertView;
				// Layout and padding are set only on new views. Recycled ones keep them and just
				// get a new highlight and image.
				if (convertView == null) {
					image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);
					image.setPadding(6, 6, 6, 6);
				}
				String path = getItem(position);
				image.setBackgroundColor(selected.contains(path) ? Color.rgb(0, 128, 128) : Color.TRANSPARENT);
				imageLoader.displayImage("file://" + path, image);
				return image;
			}
		};
		GridView grid = findViewById(R.id.image_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() < ScriptInterface.fileUploadLimitCount) {
					selected.add(path);
				} else {
					Toast.makeText(ImageListView.this, getString(R.string.image_select_limit, ScriptInterface.fileUploadLimitCount), Toast.LENGTH_SHORT).show();
				}
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.btn_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					return;
				}
				Intent i = new Intent(ImageListView.this, UploadQueue.class);
				// The array keeps the order of selection. Finishing here means backing out of
				// UploadQueue does not return to this grid.
				i.putExtra("Ids", selected.toArray(new String[selected.size()]));
				startActivity(i);
				finish();
			}
		});
	}
}

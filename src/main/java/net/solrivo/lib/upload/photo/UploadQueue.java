/*
 * Uploads a batch of local image files, one multipart POST per file, to
 * ScriptInterface.fileUploadUrl, and reports the outcome to the caller. onCreate reads the file
 * paths from the "Ids" extra and shows a progress dialog. Preparing that dialog starts UploadTask,
 * whose background loop sends each file and parses the JSON reply. The loop and the UI-thread
 * callbacks share uploadCounter, uploadFlag, do_script, attachmentId and arrImageList through this
 * activity. onPostExecute shows a finish dialog only when every file was confirmed, then hands
 * attachment ids to MainActivity and sets the result; any shortfall shows the error dialog
 * instead.
 */
package net.solrivo.lib.upload.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.plugin.lib.ScriptInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.solrivo.bfickr.MainActivity;
import net.solrivo.bfickr.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadQueue extends Activity {
	/**
	 * Each part opens with LINE_START+BOUNDARY+LINE_END, and the body closes with
	 * LINE_START+BOUNDARY+LINE_START, which is "--*****--".
	 */
	private final static  String BOUNDARY = "*****";
	private final static  String LINE_START = "--";
	private final static  String LINE_END = "\r\n";
	/**
	 * Codes passed through publishProgress to onProgressUpdate; the negative error codes close the
	 * progress dialog instead of moving the bar.
	 */
	private final static  int SERVER_STATUS_FAILED = -1;
	private final static  int SERVER_STATUS_DEFAULT = 0;
	private final static  int SERVER_STATUS_UPLOADED = 1;
	private final static  int PROGRESSDIALOG_ID = 0;
	private final static  int SECURITY_ERROR = -2;
	private final static  int OTHER_INTERNAL_ERROR = -3;
	private final static  int CANCELED = -4;

	/**
	 * Count of confirmed uploads in the current run; the background loop writes it, and the UI
	 * thread reads it for the bar and the final check.
	 */
	private int uploadCounter;
	private int arrIdsLength;
	private String[] arrIds;
	private String attachmentId;
	private JSONArray jImageDatas = new JSONArray();
	/**
	 * Attachment ids from replies with do_script 1, later handed to MainActivity.
	 */
	private ArrayList<String> arrImageList = new ArrayList<String>();
	private ProgressDialog progressDialog;
	private UploadTask uploadTask;
	/**
	 * Set on the UI thread once any UPLOADED progress arrives; it decides between RESULT_OK and
	 * RESULT_CANCELED.
	 */
	private boolean uploadFlag;
	private int do_script;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must hold at least one path, because arrIds[0] is read at once; a null or
		// empty array throws here.
		arrIds = getIntent().getStringArrayExtra("Ids");
		arrIdsLength = arrIds.length;
		Log.i("image",arrIds[0]);

		// The upload itself starts from onPrepareDialog, which runs when this dialog is shown.
		showDialog(PROGRESSDIALOG_ID);
	}

	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case PROGRESSDIALOG_ID:
			// Discards any dialog still managed under this id before building a new one.
			removeDialog(PROGRESSDIALOG_ID);

			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(arrIdsLength);
			progressDialog.setTitle("Uploading");
			// The user can't cancel it, so the listener below runs only if the dialog is cancelled
			// from code.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait...");
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if(uploadTask != null) {
							if(uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
								uploadTask.cancel(true);
							}
						}
					}
			});
			break;
		default:
			progressDialog = null;
		}

		return progressDialog;
	}

	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case PROGRESSDIALOG_ID:
			// Re-showing the dialog cancels a running task and restarts the batch from the first
			// file; the old loop stops at its next isCancelled check.
			if(uploadTask != null) {
				if(uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
					uploadTask.cancel(true);
				}
			}

			uploadTask = new UploadTask();
			uploadTask.execute();
			break;
		default:
		}
	}

	class UploadTask extends AsyncTask< Void, Integer, String > {
		@Override
		protected String doInBackground(Void... params) {
			// Reset so a restarted task counts from zero; onPostExecute compares this count with
			// arrIdsLength.
			uploadCounter = 0;
			for(int i=0; i<arrIdsLength; i++) {
				// Cancellation is checked here, at the start of each file.
				if(isCancelled()) return null;
				final String currentId = arrIds[i].trim();
				final String contentType = "image/JPEG";
				URL url = null;
				HttpURLConnection connection = null ;
				try {
					url = new URL(ScriptInterface.fileUploadUrl);
					
					// Each id is used as a file path; a missing file throws from the stream below
					// and ends the whole batch through the catch.
					File imageFile = new File(currentId);
					
					FileInputStream imgInputStream = new FileInputStream(imageFile);
					
					DataOutputStream outputStream;

					connection = (HttpURLConnection) url.openConnection();

					connection.setDoInput(true);
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Connection", "Keep-Alive");
					// The boundary here must match the "--" + BOUNDARY lines written into the body.
					connection.setRequestProperty("Content-Type", "multipart/form-data;boundary="+BOUNDARY);

					outputStream = new DataOutputStream(connection.getOutputStream());

					// Keeps the text after the last slash, so "/sdcard/DCIM/a.jpg" gives "a.jpg";
					// with no slash the index is -1 and the whole path is used.
					int index = currentId.lastIndexOf("/");

					final String filename = currentId.substring(index+1);
					// post_id
					outputStream.writeBytes(LINE_START+BOUNDARY+LINE_END);
					// DataOutputStream.writeBytes writes one byte per char, dropping each char's
					// high byte.
					outputStream.writeBytes("Content-Disposition: form-data; name=\"post_ID\"" +LINE_END);
					outputStream.writeBytes(LINE_END);
					outputStream.writeBytes(ScriptInterface.postId);
					outputStream.writeBytes(LINE_END);
					// post_type
					outputStream.writeBytes(LINE_START+BOUNDARY+LINE_END);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"post_type\"" +LINE_END);
					outputStream.writeBytes(LINE_END);
					outputStream.writeBytes(ScriptInterface.postType);
					outputStream.writeBytes(LINE_END);
					// file name
					outputStream.writeBytes(LINE_START + BOUNDARY + LINE_END);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"filename\"; filename=\""
							+ filename + "\"" + LINE_END);
					outputStream.writeBytes("Content-Type: "+contentType+LINE_END);
					outputStream.writeBytes(LINE_END);

					// For a FileInputStream, available() is the number of bytes left, so each
					// chunk is at most 8096 bytes. A 20000-byte file goes out as 8096, 8096 and
					// 3808, then a zero-length read ends the loop; an empty file writes no data
					// bytes.
					int bytesAvailable = imgInputStream.available();
					int maxBufferSize = 8096;
					int bufferSize = Math.min(bytesAvailable, maxBufferSize);
					byte[] buffer = new byte[bufferSize];

					// read file and write it into form...
					int bytesRead = imgInputStream.read(buffer, 0, bufferSize);

					while (bytesRead > 0) {
						outputStream.write(buffer, 0, bytesRead);
						bytesAvailable = imgInputStream.available();
						bufferSize = Math.min(bytesAvailable, maxBufferSize);
						bytesRead = imgInputStream.read(buffer, 0, bufferSize);
					}

					outputStream.writeBytes(LINE_END);

					// send multipart form data necesssary after file
					// data...
					outputStream.writeBytes(LINE_START + BOUNDARY + LINE_START + LINE_END);

					// close streams
					imgInputStream.close();

					outputStream.flush();
					outputStream.close();
				}
				catch(Exception e) {
					e.printStackTrace();
					publishProgress(SERVER_STATUS_DEFAULT);
					return null;
				}

				try
				{
					// A status other than 200 leaves the file uncounted, so the batch ends in the
					// error dialog.
					int statusCode = connection.getResponseCode();
					
					if(statusCode == HttpURLConnection.HTTP_OK) {
						try	{
							DataInputStream inputStream = new DataInputStream(connection.getInputStream());
							String str = "";
							StringBuffer sb = new StringBuffer(str);
							// readLine drops line breaks, so a reply spread over several lines is
							// joined into one string before JSON parsing.
							while( ( str = inputStream.readLine() ) != null ) {
								//Process each line and add output to Stringbuilder
								sb.append(str);        
							}
							
							System.out.println("result ---> " + sb.toString());
							JSONObject jObject = new JSONObject(sb.toString());
							// Missing keys throw, which is reported as a failure and ends the task.
							int success = jObject.getInt("SUCCESS");
							
							// do_script and attachmentId are overwritten by each reply, so after
							// the loop they hold the last file's values.
							do_script = jObject.getInt("do_script");
							
							Log.i("do_script",Integer.toString(do_script));
							
							if(success == 1) {
								attachmentId = jObject.getString("attachmentId");
								if(do_script == 1){
									arrImageList.add(attachmentId);
								}
								publishProgress(SERVER_STATUS_UPLOADED);
								inputStream.close();
							}
							else if(success == 0) {
								publishProgress(SERVER_STATUS_FAILED);
								return null;
							}
							else  {
								inputStream.close();
								continue;
							}
						}
						catch(Exception e) {
							e.printStackTrace();
							publishProgress(SERVER_STATUS_FAILED);
							return null;
						}
					}
					else continue;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					publishProgress(SERVER_STATUS_FAILED);
					continue;
				}
				finally {
					connection.disconnect();
				}

				// Reached only after a reply of success 1, so the count is of confirmed uploads.
				uploadCounter++;
				publishProgress(SERVER_STATUS_UPLOADED);
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			publishProgress(CANCELED);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// The three negative codes close the progress dialog and return before the bar is
			// updated.
			switch (values[0]) {
			case SERVER_STATUS_FAILED:
				break;
			case SERVER_STATUS_DEFAULT:
				break;
			case SERVER_STATUS_UPLOADED:
				if(uploadFlag == false) uploadFlag = true;
				break;
			case CANCELED:
				removeDialog(PROGRESSDIALOG_ID);
				getErrorMessage();
				return;
			case SECURITY_ERROR:
				removeDialog(PROGRESSDIALOG_ID);
				Toast.makeText(getApplicationContext(), getString(R.string.security_exception_message), Toast.LENGTH_LONG).show();
				return;
			case OTHER_INTERNAL_ERROR:
				removeDialog(PROGRESSDIALOG_ID);
				Toast.makeText(getApplicationContext(), getString(R.string.internal_exception_message), Toast.LENGTH_LONG).show();
				return;
			}

			// The bar shows confirmed uploads against the maximum of arrIdsLength set in
			// onCreateDialog.
			progressDialog.setProgress(uploadCounter);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs only if the task was not cancelled; any exception while building the dialog
			// falls to the toast below.
			try {
				removeDialog(PROGRESSDIALOG_ID);
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadQueue.this);
				// Every path must be confirmed, so 3 paths with 2 confirmed shows the error
				// dialog.
				if(arrIdsLength == uploadCounter) {
					String imageUploadedMessage = "";
					// The count is prefixed to the resource text: 3 gives "3" followed by
					// image_uploaded_count.
					if(uploadCounter > 1) imageUploadedMessage = (uploadCounter + getResources().getString(R.string.image_uploaded_count));
					else if(uploadCounter == 1) imageUploadedMessage = (uploadCounter + getResources().getString(R.string.image_uploaded_count));
					alertDialogBuilder.setMessage(imageUploadedMessage)
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.image_upload_finish),
							new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								final Intent intent = new Intent();
								if(uploadFlag == true)
								{
									// With the video extra only the last attachment id is passed;
									// otherwise the whole list goes as ArrayList.toString text,
									// such as "[12, 15]".
									if(do_script == 1 && getIntent().getBooleanExtra("video", false)){
										MainActivity.setVideoResultList(attachmentId);
									} else if(do_script == 1){
										MainActivity.setResultList(arrImageList.toString());
									}
									setResult(RESULT_OK, intent);
								}
								else setResult(RESULT_CANCELED, intent);
								UploadQueue.this.finish();
							}
					});

					final AlertDialog alertDialog = alertDialogBuilder.create();
					final WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
					// These flags let the dialog turn the screen on and appear over the lock
					// screen.
					lp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
					alertDialog.getWindow().setAttributes(lp);
					alertDialog.show();
				}
				else {
					getErrorMessage();
				}
			}
			catch(Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_message), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Decodes a bitmap scaled down by a power of two until both sides are under 1024, using a
	 * bounds-only first pass to read the size. A 3000x2000 image halves twice to 750x500, giving
	 * inSampleSize 4. If the bounds can't be read, outWidth and outHeight are -1 and the scale
	 * stays 1.
	 */
	public Bitmap decodeFile(String f) {
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f, o);	
		int IMAGE_MAX_SIZE = 1024;
		int width_tmp=o.outWidth, height_tmp=o.outHeight;
		int scale=1;
		while(true) {
			if(width_tmp < IMAGE_MAX_SIZE && height_tmp < IMAGE_MAX_SIZE) {
				break;
			}
			width_tmp/=2;
			height_tmp/=2;
			scale*=2;
		}
		final BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize=scale;
		return BitmapFactory.decodeFile(f, o2);
	} 

	/**
	 * Shows an error dialog the user can't cancel, which finishes the activity on confirm, and
	 * vibrates for one second; it is used on cancellation and when a batch falls short.
	 */
	public void getErrorMessage() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UploadQueue.this);
		alertDialogBuilder.setMessage(getResources().getString(R.string.image_upload_error))
			.setCancelable(false)
			.setPositiveButton(getResources().getString(R.string.confirm_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int id) {
					dialog.cancel();
					finish();
				}
			});

			final AlertDialog alertDialog = alertDialogBuilder.create();
			final WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
			alertDialog.getWindow().setAttributes(lp);
			alertDialog.show();
			final Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(1000);
	}

	/**
	 * Cancelling interrupts the background thread, and the loop also checks isCancelled at the
	 * start of each file.
	 */
	protected void onDestroy() {
		removeDialog(PROGRESSDIALOG_ID);

		if(uploadTask == null) { /* nothing to do */ }
		else if(uploadTask.getStatus() != AsyncTask.Status.FINISHED) {
			uploadTask.cancel(true);
		}

		super.onDestroy();
	}

	/**
	 * Back finishes at once and returns the launching intent: OK if any upload was reported,
	 * otherwise CANCELED. onDestroy then cancels a running task.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(uploadFlag == true) setResult(RESULT_OK, getIntent());
			else setResult(RESULT_CANCELED, getIntent());
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import jp.lorvavo.nagisa.utils.ActivityUtils;
import jp.lorvavo.nagisa.utils.FileUtils;

public class ShareLine extends ShareSnsBase {
	public ShareLine(Activity activity) {
		super(ShareUtils.ServiceType_Line, activity);
	}

	@Override
	public boolean isAuthorize() {
		// LINE needs no login of its own, so this service always counts as authorized.
		return true;
	}

	@Override
	public void authorize() {
		if (mAuthorizeCallback != null) {
			mAuthorizeCallback.succeed();
		}
	}

	@Override
	public void post() {
		// When the LINE package is missing the post fails at once, and the callback is cleared so
		// that it is told only once.
		if (!ActivityUtils.checkApplicationInstalled(mActivity, "jp.naver.line.android")) {
			if (mPostCallback != null) {
				mPostCallback.failed();
				mPostCallback = null;
			}
			return;
		}

		try {
			Intent intent = null;

			// A message takes precedence: the image branch runs only when mPostMessage is null.
			if (mPostMessage != null) {
			      String uriString;
			      if (mPostLink != null) {
			    	  uriString = "line://msg/text/" + mPostMessage + " " + mPostLink;
			      }
			      else {
				      uriString = "line://msg/text/" + mPostMessage;
			      }
			      // A malformed URI throws URISyntaxException, which the outer catch turns into a
			      // failed callback.
			      intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
			      intent.setAction(Intent.ACTION_VIEW);

			      mActivity.startActivityForResult(intent, REQUEST_CODE);
			}
			// 画像
			else
			{
				boolean isFileRead = false;
				byte[] imageBytes = null;
				try {
					// mPostImage is tried first as a filesystem path; any exception here, such as
					// a missing file, just selects the asset branch below.
					imageBytes = readFileToByte(mPostImage);
					isFileRead = true;
				} catch (Exception e) {
				}
		        if(isFileRead){
		            // The bytes are copied to the fixed name screenshot.png in the public Pictures
		            // directory, overwriting any earlier copy, and LINE is given that path.
		            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		            File fname = new File(path,"screenshot.png");
		            if(!path.exists()){path.mkdir();}
		        	try {
						FileOutputStream fos = new FileOutputStream(fname);
						try {
							fos.write(imageBytes);
						} finally {
							fos.close();
						}
						
						String uriString = "line://msg/image/" + fname.getPath();
					    intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
					    intent.setAction(Intent.ACTION_VIEW);

						mActivity.startActivityForResult(intent, REQUEST_CODE);
					} catch (Exception e) {
						Log.e("Debug", e.getMessage());
						if (mPostCallback != null) {
							mPostCallback.failed();
						}
					}
		        }else{
		            // Fallback for when mPostImage is not a readable file: it is decoded as an
		            // asset bitmap and written as PNG to a temp file in internal storage, while
		            // the URI below is built from mPostImage itself.
		            Log.d("Debug", "DefaultShare _ Texture");
		            // Create temp file
		            try {
		                File file = File.createTempFile("temp", null, mActivity.getFilesDir());
		                FileOutputStream fileOutputStream = new FileOutputStream(file);
		                Bitmap bitmap = FileUtils.createBitmapFromAssets(mActivity,mPostImage);
		                if (bitmap != null) {
		                	// PNG is lossless, so the quality value 80 does not change the output.
		                	bitmap.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
		                }
		                fileOutputStream.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
					
		            String uriString2 = "line://msg/image/" + mPostImage;
				    intent = Intent.parseUri(uriString2, Intent.URI_INTENT_SCHEME);
				    intent.setAction(Intent.ACTION_VIEW);

					mActivity.startActivityForResult(intent, REQUEST_CODE);
		        }
			}
		} catch (URISyntaxException e) {
	      e.printStackTrace();
	      if (mPostCallback != null) {
	    	  mPostCallback.failed();
	    	  mPostCallback = null;
	      }
	    }
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Success is reported only for RESULT_OK with this class's request code, and once: the
		// callback is dropped so that onResume does not report it again.
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE){
			if (mPostCallback != null) {
				mPostCallback.succeed();
				mPostCallback = null;
			}
		}
	}
	
	/**
	 * Reads the whole file into memory one byte per read call. An empty file gives an empty array,
	 * and a missing file throws, which callers treat as a sign that the value is not a file path.
	 */
	private static byte[] readFileToByte(String filePath) throws Exception {
	    byte[] b = new byte[1];
	    FileInputStream fis = new FileInputStream( filePath );
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    while( fis.read( b ) > 0 ) {
	        baos.write( b );
	    }
	    baos.close();
	    fis.close();
	    return baos.toByteArray();
	}
	
	/**
	 * onActivityResult matches this code to recognise the LINE launch started here.
	 */
	private final static int REQUEST_CODE = 59356;

	/**
	 * Reports success on every resume while a post callback is set. The callback is not cleared
	 * here, so only onActivityResult or the not-installed and URI-error paths drop it.
	 */
	public void onResume() {
		if (mPostCallback != null) {
			Log.d("ShareLine", "ShareLine _ success");
			mPostCallback.succeed();
		}
		Log.d("ShareLine", "ShareLine _ finish");
	}
}

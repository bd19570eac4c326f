/*
 * Static helpers for choosing and composing a social share. Service types are bit flags that can
 * be ORed together, the selection dialog lists one name for each flag that is set, and the post
 * dialog collects editable text. Because the dialogs are asynchronous, results come back through
 * SelectServiceTypeCallback and PostCallback rather than as return values.
 */
package jp.lorvavo.nagisa.cocos2dx.utils.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import java.util.ArrayList;

public class ShareUtils {
	
	// =========================================================
	// Constants
	// =========================================================
	
	/**
	 * サービス判定用の定数
	 * 複数のサービスを同時にするために|で繋げられるようにするっぽい
	 * Ex : ServiceType_Facebook | ServiceType_Twitter | ServiceType_Line
	 */
	public static final int ServiceType_Error = -1;
	/**
	 * None is 0, so isServiceType(x, ServiceType_None) is true for every x.
	 */
	public static final int ServiceType_None = 0;
	public static final int ServiceType_Twitter = 1 << 0;
	public static final int ServiceType_Facebook = 1 << 1;
	public static final int ServiceType_Line = 1 << 2;
	
	// =========================================================
	// Functions
	// =========================================================
	public static String getServiceName(int serviceType) {
		String name = "Unknown";
		// Only single-flag values match a case; a combination such as 3, or Error, returns
		// "Unknown".
		switch (serviceType) {
		case ServiceType_Twitter:
			name = "Twitter";
			break;
		case ServiceType_Facebook:
			name = "Facebook";
			break;
		case ServiceType_Line:
			name = "LINE";
			break;
		default:
			break;
		}
		return name;
	}
	
	/**
	 * SNSサービス選択ダイアログを表示する
	 * @param context
	 * 	Activity
	 * @param title
	 * 	ダイアログのタイトル文字列
	 * @param serviceType
	 * 	サービス種別の定数 (上にある定数を|で繋げることで複数サービスを同時に対応できる)
	 * @param callback
	 * 	コールバックオブジェクト
	 */
	public static void showSelectServiceTypeDialog(Context context, String title, int serviceType, final SelectServiceTypeCallback callback) {
		// ダイアログの選択項目
		final ArrayList<String> serviceNames = new ArrayList<String>();
		// Names are added in the fixed order Twitter, Facebook, LINE, so the dialog index maps
		// straight into this list; e.g. serviceType 6 lists Facebook and then LINE.
		if (isServiceType(serviceType, ServiceType_Twitter)) {
			serviceNames.add(getServiceName(ServiceType_Twitter));
		}
		if (isServiceType(serviceType, ServiceType_Facebook)) {
			serviceNames.add(getServiceName(ServiceType_Facebook));
		}
		if (isServiceType(serviceType, ServiceType_Line)) {
			serviceNames.add(getServiceName(ServiceType_Line));
		}
		
		// When none of the bits are set the item list is empty, and the dialog shows only its
		// title.
		String[] items = serviceNames.toArray(new String[0]);
		
		// サービス選択ダイアログの表示
		android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
		adb.setTitle(title);
		// アイテムがタップされた時の処理
		adb.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					String serviceName = serviceNames.get(which);
					// The == comparison works because getServiceName returns the same interned
					// string literals that were put into the list.
					if (serviceName == getServiceName(ServiceType_Twitter)) {
						callback.select(ServiceType_Twitter);
					}
					else if (serviceName == getServiceName(ServiceType_Facebook)) {
						callback.select(ServiceType_Facebook);
					}
					else if (serviceName == getServiceName(ServiceType_Line)) {
						callback.select(ServiceType_Line);
					}
				}
			}
		});
		adb.show();
	}
	
	/**
	 * 投稿ダイアログを表示する
	 * @param context
	 * 	Activity
	 * @param title
	 * 	ダイアログのタイトル文字列
	 * @param defaultEditText
	 * 	投稿画面でデフォルト設定されている文字列
	 * @param callback
	 * 	コールバックオブジェクト
	 */
	public static void showPostDialog(Context context, String title, String defaultEditText, final PostCallback callback) {
		Log.d("BuricatShare", "CreatePostDialog");
		// 投稿メッセージの入力
		final EditText editText = new EditText(context);
		editText.setText(defaultEditText);
		
		// 投稿メッセージをつぶやくダイアログの表示
		android.app.AlertDialog.Builder adb = new android.app.AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setView(editText);
		// The dialog cannot be cancelled, so it is closed only through the buttons, which call
		// post or cancel.
		adb.setCancelable(false);
		adb.setPositiveButton("シェア", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					// The text is read when the share button is tapped, so the user's edits are
					// what gets passed to post.
					callback.post(editText.getText().toString());
				}
			}
		});
		adb.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.cancel();
				}
			}
		});
		adb.show();
	}
	
	/**
	 * サービス種別が一致しているか判定する
	 * @param src
	 * 	判定するサービス種別
	 * @param dst
	 * 	判定される為のサービス種別
	 * @return
	 *  一致した場合:true / 一致しない場合:false
	 */
	public static boolean isServiceType(int src, int dst) {
		// The result is true only when every bit of dst is set in src: isServiceType(5, 1) is
		// true, and isServiceType(5, 3) is false because 5 & 3 is 1.
		return (src & dst) == dst;
	}
	
	// =========================================================
	// Constructors
	// =========================================================
	private ShareUtils() {}
}

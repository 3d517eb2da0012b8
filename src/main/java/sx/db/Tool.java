/*
 * Static helpers for logging, toasts, dialogs, string and date handling, the first copy of the
 * bundled database file, and a device-based registration check. comm_context must be set before
 * bRightUser, PutSets or RegistSx runs. The registration path works in order: DevId makes or reads
 * a per-install id, encrypt turns it into the expected code, and bRightUser compares that code
 * with the "zfyhq" value in the "user_info" preferences. RegistSx shows cDevId and saves a
 * matching code through PutSets, so it relies on DevId having already filled cDevId.
 */
package sx.db;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import sx.zf.R;

public class Tool {
	public static Context comm_context;

	/* 取消对话框自动消失。 */
	public static void keepDialog(DialogInterface dialog, boolean bClose) {
		try {
			// Looks up mShowing on the dialog's direct superclass, not its own class, and stores
			// !bClose into it; any reflection failure is only logged.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 设置mShowing值，欺骗android系统
			field.set(dialog, !bClose);
		} catch (Exception e) {
			logErr("", e);
		}
	}

	/* 日志 */
	public static void log(String sinfo) {
		Log.e("zfinfo", sinfo);
	}

	/* 异常日志。 */
	public static void logErr(String sinfo, Exception e) {
		Log.e("zferr", sinfo + " SystemError:" + e.getMessage());
	}

	/* 显示错误。 */
	public static void ShowErr(Context con, String msg) {
		Toast.makeText(con, msg, Toast.LENGTH_LONG).show();
	}
	
	/* 用ID显示错误。 */
	public static void ShowErr(Context con, int ID) {
		Toast.makeText(con, ID, Toast.LENGTH_LONG).show();
	}

	/* 信息显示框。 */
	public static Dialog MsgBox(Context conText, String Title, String Message,
			String btnOk, String btnCanc, String btn3) {
		AlertDialog.Builder build = new AlertDialog.Builder(conText);
		build.setTitle(Title);
		build.setMessage(Message);
		// Only a non-empty btnOk adds a button, and its handler does nothing beyond the dialog's
		// default handling; btnCanc and btn3 are not read here.
		if (btnOk.length() != 0) {
			build.setPositiveButton(btnOk, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		}
		return build.create();
	}

	/* 从子字符串标志取子串。 */
	public static String GetSub(String cStr, String cMark) {
		int iPos = cStr.indexOf(cMark);
		// Throws when the mark is absent. Otherwise it returns everything after the first
		// occurrence, for example GetSub("a=1=2", "=") gives "1=2".
		if (iPos < 0) throw new IllegalArgumentException("GetSub:" + cMark);
		return cStr.substring(iPos + cMark.length());
	} // end proc GetSub.

	/* 取得日期值。 */
	public static String DateStr(Date dat) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A null date stands for today, formatted like 2000-01-31.
		if (dat == null) {
			return df.format(Calendar.getInstance().getTime());
		} else {
			return df.format(dat.getTime());
		}
	} // end func DateStr.

	/* 把ZIP写进文件。返回是否新文件。 */
	public static boolean res2file(Context context, File path, String cFileName) {
		boolean bNewFile = false;
		// mkdir creates only the last folder of path, so its parent must already exist.
		if (!path.exists()) {
			path.mkdir();
		}
		try {
			String cDbFile = path.getPath() + "/" + cFileName;
			File FileCont = new File(cDbFile);
			FileOutputStream fout;
			// An existing file is never overwritten, and the method then returns false.
			if (!FileCont.exists()) {
				fout = new FileOutputStream(cDbFile);
				InputStream is = context.getResources().openRawResource(
						R.raw.sxtrade);
				ZipInputStream ipt = new ZipInputStream(
						new BufferedInputStream(is));
				// Only the first entry of the zip resource is extracted; it is copied in chunks of
				// up to 2048 bytes until read returns -1.
				ipt.getNextEntry();
				BufferedInputStream bufferi = new BufferedInputStream(ipt);
				int iRead = 0;
				byte buffer[] = new byte[2048];
				while (true) {
					iRead = bufferi.read(buffer);
					if (iRead == -1) {
						break;
					}
					fout.write(buffer, 0, iRead);
				}
				fout.flush();
				fout.close();
				is.close();
				bNewFile = true;
			} // end if.
		} catch (Exception ex) {
			bNewFile = false;
			// Removes a half-written file, so the next call sees no file and tries again.
			new File(path, cFileName).delete(); // 不留下解压一半的文件。
			logErr("", ex);
		}
		return bNewFile;
	} // end func res2file.

	/* 检查是否有必输项，输入。 */
	public static boolean CheckMustIn(Context con, EditText[] cIns,
			String[] cMess) {
		boolean bOk = true;
		for (int i = 0; i < cIns.length; i++) {
			// The arrays are parallel: cMess[i] labels cIns[i]. Checking stops at the first field
			// that is blank after trimming, so only one message is shown.
			if (cIns[i].getText().toString().trim().length() <= 0) {
				ShowErr(con, "请输入" + cMess[i] + "！");
				bOk = false;
				break;
			} // end if.
		} // end for.
		return bOk;
	} // end proc CheckMustIn.

	/* 加密算法。 */
	public static String encrypt(String sSource) {
		if (sSource == null || "".equals(sSource.trim()))
			return sSource;
		// The output opens with the two-digit hex of the starting offset. Each character adds the
		// previous output value, takes the result mod 255, XORs it with the next key character
		// (the key index wraps to 0 after the last one), and appends two or more hex digits. Only
		// the first 8 characters of the result are returned.
		final int CONST_255 = 255;
		int nKeyPos = -1, nSrcAsc = 0;
		String sKey = "zf-yhq*72", sHexString = "";
		int nOffset = 118;
		sHexString = Integer.toHexString(nOffset);
		while (2 > sHexString.length()) {
			sHexString = "0" + sHexString;
		}
		StringBuffer sbDest = new StringBuffer(sHexString);
		for (int nSrcPos = 0; nSrcPos < sSource.length(); nSrcPos++) {
			nSrcAsc = ((int) sSource.charAt(nSrcPos) + nOffset) % CONST_255;
			if (nKeyPos < sKey.length() - 1) {
				nKeyPos++;
			} else {
				nKeyPos = 0;
			}
			nSrcAsc = nSrcAsc ^ sKey.charAt(nKeyPos);
			sHexString = Integer.toHexString(nSrcAsc);
			while (2 > sHexString.length()) {
				sHexString = "0" + sHexString;
			}
			sbDest = sbDest.append(sHexString);
			// Chains each output value into the next character's offset, so every character's code
			// depends on all the characters before it.
			nOffset = nSrcAsc;

		}
		return new String(sbDest).substring(0, 8);
	} // end func encrypt. 

	// 取得设备ID。
	static String cDevId;

	synchronized static void DevId(Context context) {
		String INSTALLATION = "INSTALLATION";
		File installation = new File(context.getFilesDir(), INSTALLATION);
		String installId = "";
		try {
			// The first call on an install writes a random UUID to the app's private files folder;
			// later calls read the same id back.
			if (!installation.exists())
				writeInstallationFile(installation);
			installId = readInstallationFile(installation);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Keeps the first 8 characters of the stored id, which for a UUID string are its first
		// group of hex digits.
		cDevId = installId.substring(0, 8);
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String id = UUID.randomUUID().toString();
		out.write(id.getBytes());
		out.close();
	}

	/* 检查是否已注册。 */
	public static Boolean bRightUser() {
		// Fills cDevId as a side effect, and RegistSx shows that value when it builds its dialog.
		Tool.DevId(comm_context); // 取得设备ID。
		String cEnPass = Tool.encrypt(cDevId);// 目标密码。
		SharedPreferences sets = comm_context.getSharedPreferences("user_info",
				0);
		String cDBPass = sets.getString("zfyhq", "");
		// Registered only when the stored value equals the code computed right now from this
		// install's id.
		Boolean bOk = cDBPass.equals(cEnPass);
		return bOk;
	}

	/* 段某设置。 */
	public static void PutSets(String cSetName, String cSetVal) {
		SharedPreferences sets = comm_context.getSharedPreferences("user_info",
				0);
		SharedPreferences.Editor it = sets.edit();
		it.putString(cSetName, cSetVal);
		// commit writes the change synchronously and its boolean result is ignored.
		it.commit();
	}

	/* 注册码取得。 */
	public static Dialog RegistSx() {
		AlertDialog.Builder build = new AlertDialog.Builder(comm_context);
		build.setTitle("注册");
		LinearLayout lay = new LinearLayout(comm_context);
		lay.setOrientation(LinearLayout.VERTICAL);
		TextView txt = new TextView(comm_context);
		txt.setText("你的机器码：" + cDevId);
		lay.addView(txt);

		TextView txt1 = new TextView(comm_context);
		txt1.setText("请输入注册码：");
		lay.addView(txt1);

		EditText edtCode = new EditText(comm_context);
		lay.addView(edtCode);
		build.setView(lay);

		build.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 开始取得注册码。
						String cCode = edtCode.getText().toString().trim();
						int length = cCode.length();
						try {
							// Blank input does nothing. A matching code is saved under "zfyhq",
							// the key bRightUser reads, so the check passes on the next launch.
							if (length > 0) {
								String cPass = Tool.encrypt(Tool.cDevId);
								if (cPass.equals(cCode)) {
									Tool.PutSets("zfyhq", cPass);
									Tool.ShowErr(comm_context, "注册成功，请退出程序重新进入！");
								} else {
									Tool.ShowErr(comm_context, "注册码不对，请联系"
											+ "contact@mail.example" + ",重新输入！");
								}
							}
						} catch (Exception e) {

						}
					}
				});
		build.setNegativeButton(R.string.canc,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return build.create();
	}
}

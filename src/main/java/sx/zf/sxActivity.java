/*
 * Shows a delete-confirmation dialog that, on OK, runs the SQL in cAskRunSql through DbHelper,
 * returns RESULT_OK and closes the activity.
 */
package sx.zf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import sx.db.DbHelper;

public class sxActivity extends Activity {
	/**
	 * Must hold the SQL before showDialog(9999), since onCreateDialog reads it only when the
	 * dialog is first built.
	 */
	protected String cAskRunSql;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Any other id yields a null dialog.
		case 9999:
			dialog = AskRunSql(this, "确认要删除吗？", cAskRunSql);
			break;
		}
		return dialog;
	}

	public Dialog AskRunSql(Context context, String cAskInfo,
			final String cRunSql) {
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		build.setTitle("提示");
		build.setMessage(cAskInfo);
		build.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DbHelper db = new DbHelper();
						// The SQL runs with no bind arguments, so it must already be complete.
						db.execSql(cRunSql, null);

						Intent intent = new Intent();
						sxActivity.this.setResult(Activity.RESULT_OK, intent);
						sxActivity.this.finish();
					}
				});
		build.setNegativeButton(R.string.canc,
				new DialogInterface.OnClickListener() {
					// Cancel only dismisses the dialog; no SQL runs and the activity stays open.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		return build.create();
	}
}

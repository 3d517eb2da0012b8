package sx.zf;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import sx.db.Tool;

public class sysSet extends sxActivity {
	EditText datRateBg;
	EditText datRateEd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tool);
		setContentView(R.layout.sysset);
		datRateBg = (EditText) findViewById(R.id.datRateBg);
		datRateEd = (EditText) findViewById(R.id.datRateEd);
		// Both ends of the range start at the same Tool.DateStr(null) value.
		datRateBg.setText(Tool.DateStr(null));
		datRateEd.setText(Tool.DateStr(null));

		Button btnClearRate = (Button) findViewById(R.id.btnClearRate);
		btnClearRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// single quotes are doubled so the dates stay SQL literals
				cAskRunSql = "delete from currDb where reldate between '"
						+ datRateBg.getText().toString().replace("'", "''") + "' and '"
						+ datRateEd.getText().toString().replace("'", "''") + "'";
				// 9999 is the delete-confirmation id in sxActivity; BETWEEN includes both end
				// dates. The dialog holds the SQL it was made with, so it is made anew.
				removeDialog(9999);
				showDialog(9999);
			}
		});

	}

}

/*
 * Base for the record edit screens: it takes the layout and the record's rowid (recno, -1 for a
 * new record) from the starting intent, wires the save, delete, clone and cancel buttons, and
 * leaves SaveData to subclasses. Subclasses set cTableName in their own onCreate after this one
 * runs; that is early enough, because the delete handler reads it only when tapped.
 */
package sx.zf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

 public  abstract class baseedit extends sxActivity {
    public int iRecNo;
    protected String cTableName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent=getIntent(); //接受传递的参数
        int lay=intent.getIntExtra("layout", -1);
        // Each layout passed in must contain the four button ids looked up below, since their
        // findViewById results are used without a null check.
        setContentView(lay);
        iRecNo=intent.getIntExtra("recno",-1);

        Button btnSave=(Button)findViewById(R.id.btnContSave);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveData("Save");
            }
        });

        Button btnDel=(Button)findViewById(R.id.btnContDel);

        btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            // Delete is staged as SQL in cAskRunSql and confirmed through dialog 9999; SaveData is
            // not involved.
            cAskRunSql="delete from "+cTableName+" where rowid="+String.valueOf(iRecNo);
             showDialog(9999);
            }
        });
        // Delete and clone need an existing row, so they stay disabled when recno is -1 or 0.
        btnDel.setEnabled(iRecNo>0);

        Button btnClone=(Button)findViewById(R.id.btnContClone);

        btnClone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SaveData("Clone");
            }
        });
        btnClone.setEnabled(iRecNo>0);

        Button btnCanc=(Button)findViewById(R.id.btnContCanc);

        btnCanc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent();
                setResult(RESULT_CANCELED,  intent);
                finish();
            }
        });

    }

    // 将输入内容中的单引号转义，以便放入SQL字符串常量
    protected String sqlText(EditText edt) {
        return edt.getText().toString().replace("'","''");
    }

      public abstract void SaveData(String cEditKind) ;

}

/*
 * Edits one PolicyDb row of date, title and note, with the same flow as the order screen: it loads
 * by recno, or shows the add title and today's date for a new entry, then updates or inserts in
 * SaveData and returns RESULT_OK. Reading by column index and inserting without a column list both
 * rely on PolicyDb's columns being pushDate, title and note, in that order.
 */
package sx.zf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;

import sx.db.DbHelper;
import sx.db.Tool;

public class policy extends baseedit {

    EditText edtDate,edtTitle,edtNote;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.policyInfo)+"维护");
        cTableName="PolicyDb";

        edtTitle=(EditText)findViewById(R.id.edtTitle);
        edtDate=(EditText)findViewById(R.id.edtDate);
        edtNote=(EditText)findViewById(R.id.edtNote);
        if(iRecNo>=0)
        {
            DbHelper db=new DbHelper();
            Cursor cur=db.query("select * from PolicyDb where rowid="+String.valueOf(iRecNo),null);
            cur.moveToFirst();
            edtDate.setText(cur.getString(0));
            edtTitle.setText(cur.getString(1));
            edtNote.setText(cur.getString(2));
            cur.close();
        }
        else
        {
            this.setTitle(R.string.add);
            edtDate.setText(Tool.DateStr(null));
        }

    }

    public void SaveData(String cEditKind) {
         // Date and title are required; the note may be left empty.
         if(!Tool.CheckMustIn(this,new EditText[]{edtDate,edtTitle},new String[]{"发布日期","标题"} ))
             return;
        DbHelper db=new DbHelper();
        // Clone inserts the edited fields as a new row and leaves the loaded policy unchanged.
        if(iRecNo>=0 && cEditKind!="Clone") //修改
        {
           if(iRecNo>=0 && cEditKind!="Del") //修改
            db.execSql("update PolicyDb set pushDate='"+sqlText(edtDate)+"',title='"+sqlText(edtTitle)+"',note='"
                      +sqlText(edtNote)+"' where rowid="+String.valueOf(iRecNo),null);


        }
        else { //添加
            //将信息写入数据库
            db.execSql("insert into PolicyDb values ('"+
            sqlText(edtDate)+"','"+sqlText(edtTitle)+"','"+sqlText(edtNote)+"')",null);
        }

        Intent intent=new Intent();
        setResult(RESULT_OK,intent);
           finish();

    }





}

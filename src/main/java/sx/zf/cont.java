/*
 * Edits one contDb order row. onCreate fills fourteen fields from the row whose rowid came in as
 * recno, or sets today's date as the order and ship dates when adding, and SaveData writes the
 * fields back. Save on an existing row updates it in place, while Clone, or a save with no row,
 * inserts a new row from the current fields. Each completed save returns RESULT_OK, which makes
 * the main screen reload its order list.
 */
package sx.zf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.EditText;

import sx.db.DbHelper;
import sx.db.Tool;

public class cont extends baseedit {
    /**
     * Declared in contDb column order; onCreate reads them by column index 0 to 13, so this order
     * has to match the table.
     */
    EditText  edtCust,edtNo,edtComm,edtDate,edtShipDate,edtSupp,edtLinkMan,edtPhone,
            edtFax,edtEmail,edtMsn,edtQQ,edtAddress,edtNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(getString(R.string.contInfo)+"维护");
        cTableName="contDb";

        edtCust=(EditText)findViewById(R.id.edtContCust);
        edtNo=(EditText)findViewById(R.id.edtContNo);
        edtComm=(EditText)findViewById(R.id.edtContComm);
        edtDate=(EditText)findViewById(R.id.edtContDate);
        edtShipDate=(EditText)findViewById(R.id.edtShipDate);
        edtSupp=(EditText)findViewById(R.id.edtSupp);
        edtLinkMan=(EditText)findViewById(R.id.edtLinkMan);
        edtPhone=(EditText)findViewById(R.id.edtPhone);
        edtFax=(EditText)findViewById(R.id.edtFax);
        edtEmail=(EditText)findViewById(R.id.edtEmail);
        edtMsn=(EditText)findViewById(R.id.edtMsn);
        edtQQ=(EditText)findViewById(R.id.edtQQ);
        edtAddress=(EditText)findViewById(R.id.edtAddr);
        edtNote=(EditText)findViewById(R.id.edtContNote);
        // recno -1 means a new order; any value of 0 or more is used as a rowid and its row is
        // loaded.
        if(iRecNo>=0)
        {
            DbHelper db=new DbHelper();
            Cursor cur=db.query("select * from contDb where rowid="+String.valueOf(iRecNo),null);
            // select * returns columns in table order, so index 3 is contDate and 13 is note,
            // matching the create statement on the main screen.
            cur.moveToFirst();
            edtCust.setText(cur.getString(0));
            edtNo.setText(cur.getString(1));
            edtComm.setText(cur.getString(2));
            edtDate.setText(cur.getString(3));
            edtShipDate.setText(cur.getString(4));
            edtSupp.setText(cur.getString(5));
            edtLinkMan.setText(cur.getString(6));
            edtPhone.setText(cur.getString(7));
            edtFax.setText(cur.getString(8));
            edtEmail.setText(cur.getString(9));
            edtMsn.setText(cur.getString(10));
            edtQQ.setText(cur.getString(11));
            edtAddress.setText(cur.getString(12));
            edtNote.setText(cur.getString(13));
            cur.close();
        }
       else
        {
            edtDate.setText(Tool.DateStr(null));
            edtShipDate.setText(Tool.DateStr(null));
        }

    }

    public void SaveData(String cEditKind) {
         // Customer name and order number are required; if either is empty, nothing is saved and
         // the screen stays open.
         if(!Tool.CheckMustIn(this,new EditText[]{edtCust,edtNo},new String[]{"客户名","订单号"} ))
             return;
        DbHelper db=new DbHelper();
        // cEditKind is compared by reference; baseedit passes the literals Save and Clone, which
        // are the same interned strings, so the test holds for those calls.
        if(iRecNo>=0 && cEditKind!="Clone") //修改
        {
          if(iRecNo>=0 && cEditKind!="Del") //修改
          {
              db.execSql("update contDb set custName='"+sqlText(edtCust)+"',contNo='"+sqlText(edtNo)+"',commName='"+sqlText(edtComm)+
                      "',contDate='"+sqlText(edtDate)+"',shipDate='"+sqlText(edtShipDate)+
                      "',supplier='"+sqlText(edtSupp)+"',linkman='"+sqlText(edtLinkMan)+"',phone='"+sqlText(edtPhone)+"',fax='"+sqlText(edtFax)+
                      "',mail='"+sqlText(edtEmail)+"',msn='"+sqlText(edtMsn)+"',qq='"+sqlText(edtQQ)+"',address='"+sqlText(edtAddress)+"',note='"+
                      sqlText(edtNote)+"' where rowid="+String.valueOf(iRecNo),null);

          }
        }
        else { //添加
            //将信息写入数据库
            db.execSql("insert into contDb(custName,contNo,commName,contDate,shipDate,supplier,linkman,phone,fax,mail,msn,qq,address,note) values ('"+
            sqlText(edtCust)+"','"+sqlText(edtNo)+"','"+sqlText(edtComm)+"','"+sqlText(edtDate)+"','"+sqlText(edtShipDate)+"','"+
            sqlText(edtSupp)+"','"+sqlText(edtLinkMan)+"','"+sqlText(edtPhone)+"','"+sqlText(edtFax)+"','"+sqlText(edtEmail)+
                    "','"+sqlText(edtMsn)+"','"+sqlText(edtQQ)+"','"+sqlText(edtAddress)+"','"+sqlText(edtNote)+"')",null);

        }

        // The empty intent only carries RESULT_OK back, and the main screen reloads the order list
        // for request code 0.
        Intent intent=new Intent();
        setResult(RESULT_OK,intent);
           finish();

    }


}

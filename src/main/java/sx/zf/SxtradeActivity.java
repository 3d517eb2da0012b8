/*
 * Runs a four-tab screen over local database tables: contracts, commodity tax rates, exchange
 * rates and policies. onCreate builds the tabs, prepares the database and the registration flag,
 * then fills each list and wires its search or refresh button. Each ShowXList method runs a query,
 * swaps its cursor into that tab's ListView adapter and, except for policies, caps the rows for
 * unregistered users. The rate button downloads a web page on a worker thread, CalcRate writes the
 * parsed rows to currDb, and the rate list is redrawn for the date in edtDate. Contract and policy
 * items open editor activities, and their OK results reload the matching lists through
 * onActivityResult.
 */
package sx.zf;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import sx.db.DbHelper;
import sx.db.Tool;

public class SxtradeActivity extends TabActivity {
    private TabHost tabMain;
    /**
     * Result of Tool.bRightUser(); when false, lists are cut to a few rows and the menu offers
     * registration. It must be set before the first ShowXList call reads it.
     */
    private boolean bSxUse;
    /**
     * Date whose rates the rate tab shows; the refresh, history and activity-result paths read it
     * at run time, so onCreate must assign it before any of them can run.
     */
    EditText edtDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Window features must be requested before any content is attached, so this comes
            // before the layout is inflated.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);

            tabMain = this.getTabHost();

            // Inflating main into the tab content view with attach set to true puts layContInfo
            // and the other tab bodies in place, so the setContent ids and findViewById calls
            // below can resolve them.
            LayoutInflater.from(this).inflate(R.layout.main,tabMain.getTabContentView(),true);

           tabMain.addTab(tabMain.newTabSpec(getString(R.string.contInfo)).setIndicator(getString(R.string.contInfo))
                   .setContent(R.id.layContInfo));
           tabMain.addTab(tabMain.newTabSpec(getString(R.string.commRate)).setIndicator(getString(R.string.commRate))
                   .setContent(R.id.layCommRate));
           tabMain.addTab(tabMain.newTabSpec(getString(R.string.currRate)).setIndicator(getString(R.string.currRate))
                   .setContent(R.id.layCurrRate));
            tabMain.addTab(tabMain.newTabSpec(getString(R.string.policyInfo)).setIndicator(getString(R.string.policyInfo))
                    .setContent(R.id.layPolicyInfo));
            TabWidget tabWidget=tabMain.getTabWidget();
            // Forces every tab indicator to 50 pixels high; layout params take raw pixels, not
            // density-independent units.
            for(int i=0;i<tabWidget.getChildCount();i++)
              {
               View view=tabWidget.getChildAt(i);
                view.getLayoutParams().height=50;
              }
            // The DbHelper statics are set before CreateDb and before any new DbHelper() in the
            // list methods, which depend on them.
            DbHelper.path = getDatabasePath(DbHelper.cDbFile).getParentFile();
            DbHelper.zcontext=getApplicationContext();
            // currDb's eight columns line up with the eight values CalcRate inserts per row.
            DbHelper.CreateDb(new String[]{"create table contDb(custName,contNo,commName,contDate,shipDate,supplier,linkman,phone,fax,mail,msn,qq,address,note)",
            "CREATE TABLE currDb(currName,cashBuy,moneyBuy,cashSale,MoneySale,rmbmid,reldate,reltime)"});
            // Tool gets this activity as its context before bRightUser is called, and bSxUse is
            // set before the lists are filled because their row limits read it.
            Tool.comm_context=this;
            bSxUse=Tool.bRightUser();

            //--订单信息列表设置
            ShowContList("");

           Button btnFindCont=(Button)findViewById(R.id.btnFindCont);

           btnFindCont.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                   TextView tv=(TextView)findViewById(R.id.edtFindCont);
                   // Doubling single quotes keeps the text inside one SQL string literal; text
                   // that is empty after trimming is refused with a warning instead of listing
                   // everything.
                   String cFind=tv.getText().toString().trim().replace("'","''");
                   if(cFind.length()==0)
                   {
                       Tool.ShowErr(SxtradeActivity.this,R.string.WarnFindInfo);
                       return;
                   }

                   // Substring match on customer or contract number: typing ab gives like '%ab%'
                   // on both columns.
                   ShowContList(" where custName like '%"+cFind+"%' or contNo like '%"+cFind+"%' ");
               }
           });

            //--商品信息列表设置
            ShowCommList("");

            Button btnFindComm=(Button)findViewById(R.id.btnFindComm);

            btnFindComm.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
             TextView tv=(TextView)findViewById(R.id.edtFindComm);
             String cFind=tv.getText().toString().trim().replace("'","''");
                if(cFind.length()==0)
             {
                 Tool.ShowErr(SxtradeActivity.this,R.string.WarnFindInfo);
                 return;
             }

             // Code is matched as a prefix and name as a substring, so typing 85 finds codes
             // starting with 85 and names containing 85.
             ShowCommList(" where commcode like '"+cFind+"%' or commname like '%"+cFind+"%' ");
             }
            });

            //----外汇牌价设置
            Button btnUpdateRate=(Button)findViewById(R.id.btnUpdateRate);

            btnUpdateRate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The page is fetched and parsed on a thread of its own, so the tap doesn't
                    // hold the UI thread; the list and the error are shown on the UI thread.
                    new Thread() { public void run() {
                    // 实例化预定义的HttpClient
                    final HttpClient httpClient = new DefaultHttpClient();
                    try
                    {
                        // The setting rateUrl points the download at another server, such as a
                        // stand-in on this machine.
                        final HttpGet get = new HttpGet(System.getProperty("rateUrl","http://www.boc.cn/sourcedb/whpj/index.html"));
                        final HttpResponse httpRes = httpClient.execute(get);
                        // Only status 200 is parsed; other statuses show an error, while
                        // exceptions are only logged and nothing is shown to the user.
                        if (httpRes.getStatusLine().getStatusCode() == 200)
                        {
                            // UTF-8 is the fallback charset, used when the response does not name
                            // one.
                            final String cRes = EntityUtils.toString(httpRes.getEntity(),"UTF-8");

                            //----对读到的信息进行解析处理
                            CalcRate(cRes);
                            // CalcRate runs on this worker thread, and only the list refresh goes
                            // back to the UI thread, where views must be touched. The list shows
                            // the date typed in edtDate, so fetched rows for another date stay
                            // hidden until that date is entered.
                            runOnUiThread(new Runnable() { public void run() {
                            ShowCurrList(edtDate.getText().toString());
                            }});
                        } else {
                            runOnUiThread(new Runnable() { public void run() {
                            Tool.ShowErr(SxtradeActivity.this,R.string.error);
                            }});

                        }


                    } catch (Exception e) {
                        Tool.logErr("连接出错！",e);
                    } finally {
                        // Runs on success and failure alike, releasing the client's connections.
                        httpClient.getConnectionManager().shutdown();
                    }
                    }}.start();

                }

            });
            //----历史外汇牌价
            edtDate=(EditText)findViewById(R.id.edtRateDate);
            // Starts on today's date from Tool.DateStr(null), so today's stored rates show at
            // launch.
            edtDate.setText(Tool.DateStr(null));
            ShowCurrList(edtDate.getText().toString()); //显示当日汇价

            Button btnHisRate=(Button)findViewById(R.id.btnHisRate);

            btnHisRate.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Reloads the rate list for the date in the field, without downloading
                    // anything.
                    ShowCurrList(edtDate.getText().toString());
                }

            });

            ShowPolicyList("");

        }
        catch (Exception e)
        {
            Tool.logErr("",e);
        }
    }

    /**
     * Parses the rate table after its header marker: each of 18 rows yields 9 cells, and a cell's
     * text is everything before the next '<'. Cell 5 is skipped, leaving 8 values for currDb. For
     * a row with cells a to i, cSql1 becomes ,'a','b','c','d','e','g','h','i' and substring(1)
     * drops the leading comma.
     */
    void CalcRate(String cHtml)
    {
        String s=Tool.GetSub(cHtml,"发布时间</th>");
        s=Tool.GetSub(s,"</tr>");
        DbHelper db=new DbHelper();
        // The row count is fixed. If a row or cell is missing, GetSub throws, and the rows
        // already written are kept.
        for(int i=0;i<18;i++)
        {
            String cSql1="";
            for(int j=0;j<9;j++)//数据从第0个到第8个
            {
                s=Tool.GetSub(s,"<td bgcolor=\"#FFFFFF\">");
                // Quotes in cell text are doubled so each value stays a single SQL literal.
                String cItem=s.substring(0,s.indexOf("<")).replace("'","''");
                // Skipping cell 5 shifts later cells, so cell 7 fills reldate. Only the first
                // row's date triggers the delete, and it runs before that row's insert, so
                // refreshing twice on one day replaces that day's rows.
                if(j!=5)
                {
                   cSql1=cSql1+",'"+cItem+"'";
                   //如果是新日期，就删除当天相应的记录
                   if(j==7 && i==0)
                       db.execSql(" delete from currDb where reldate='"+cItem+"'",null);
                }
            }
            db.execSql(" insert into currDb values ("+cSql1.substring(1)+")",null);
            // Moves past the end of the current row so the next cell search starts in the
            // following row.
            s=Tool.GetSub(s,"</tr>");
        }
    }

    /**
     * cFilt is either empty or a complete where clause. col1 and col2 are built by concatenation
     * to fill the two text views of the listview layout, and the _id alias supplies the rowid that
     * the cursor adapter needs and that reaches the item listener as id.
     */
    void ShowContList(String cFilt)
    {
        final ListView lst = (ListView)findViewById(R.id.lstCont);
        final DbHelper db=new DbHelper();
        String cSql="select rowid as _id,custName || contNo as col1,contDate || commName as col2 from contDb "+cFilt+" order by custName,contno ";
        if(!bSxUse)
             cSql=cSql+" limit 3";
        Cursor cur=db.query(cSql,null);
        try{
            final SimpleCursorAdapter adpter=new SimpleCursorAdapter(this,R.layout.listview,cur,new String[] { "col1", "col2" },
                    new int[]{ R.id.text1, R.id.text2 });
            // changeCursor(null) on the old adapter closes its cursor before the new adapter
            // replaces it.
            if(lst.getAdapter()!=null) ((SimpleCursorAdapter)lst.getAdapter()).changeCursor(null);
            lst.setAdapter(adpter);
        }
        catch (Exception e)
        {
            Tool.logErr("加载订单表出错！",e);
        }
        // The listener is set again on every reload, replacing the previous one.
        lst.setOnItemClickListener(new ListView.OnItemClickListener(){
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent=new Intent();
                intent.setClass(SxtradeActivity.this, cont.class);
                intent.putExtra("layout", R.layout.cont);
                // recno carries the clicked row's rowid; the menu path passes -1 instead to open
                // an empty contract.
                intent.putExtra("recno", (int) id);
                startActivityForResult(intent,0);
            }
        });
    }

    void ShowCommList(String cFilt)
    {
        final ListView lst = (ListView)findViewById(R.id.lstComm);
        final DbHelper db=new DbHelper();
        String cSql="select rowid as _id,commCode || commName as col1,'增值税率' || valRate || '退税率' || drawbackRate || '关税率' ||customRate as col2 from commDb "
                +cFilt+" order by commcode,commname ";
        // Unregistered users see 3 rows, registered users at most 100.
        if(!bSxUse)
            cSql=cSql+" limit 3";
        else cSql=cSql+" limit 100";
        Cursor cur=db.query(cSql,null);
        try{
            final SimpleCursorAdapter adpter=new SimpleCursorAdapter(this,R.layout.listview,cur,new String[] { "col1", "col2" },
                    new int[]{ R.id.text1, R.id.text2 });
            if(lst.getAdapter()!=null) ((SimpleCursorAdapter)lst.getAdapter()).changeCursor(null);
            lst.setAdapter(adpter);
        }
        catch (Exception e)
        {
            Tool.logErr("加载商品表出错！",e);
        }
    }

    void ShowCurrList(String cFilt)
    {
        final ListView lst = (ListView)findViewById(R.id.lstCurr);
        final DbHelper db=new DbHelper();
        // The date is compared exactly with reldate, so the field's text must match the stored
        // form character for character.
        String cSql="select rowid as _id,currName || reldate || reltime as col1,'现汇买' || cashBuy || '现钞买' || moneyBuy || '现汇卖' || cashSale  || '现钞卖' || moneySale || '中间价' || rmbmid as col2 from currDb where relDate='"
                    +cFilt.replace("'","''")+"' order by currName ";
        if(!bSxUse)
            cSql=cSql+" limit 2";
        Cursor cur=db.query(cSql,null);
        try{
            final SimpleCursorAdapter adpter=new SimpleCursorAdapter(this,R.layout.listview,cur,new String[] { "col1", "col2" },
                    new int[]{ R.id.text1, R.id.text2 });
            if(lst.getAdapter()!=null) ((SimpleCursorAdapter)lst.getAdapter()).changeCursor(null);
            lst.setAdapter(adpter);
        }
        catch (Exception e)
        {
            Tool.logErr("外汇牌价表出错！",e);
        }
    }

    void ShowPolicyList(String cFilt)
    {
        final ListView lst = (ListView)findViewById(R.id.lstPolicy);
        final DbHelper db=new DbHelper();

        // Policies have no row limit and are listed newest pushDate first.
        Cursor cur=db.query("select rowid as _id,title col1,pushDate as col2 from PolicyDb "+cFilt+" order by pushDate desc",null);
        try{
            final SimpleCursorAdapter adpter=new SimpleCursorAdapter(this,R.layout.listview,cur,new String[] { "col1", "col2" },
                    new int[]{ R.id.text1, R.id.text2 });
            if(lst.getAdapter()!=null) ((SimpleCursorAdapter)lst.getAdapter()).changeCursor(null);
            lst.setAdapter(adpter);
        }
        catch (Exception e)
        {
            Tool.logErr("加载政策表出错！",e);
        }
        lst.setOnItemClickListener(new ListView.OnItemClickListener(){
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent=new Intent();
                intent.setClass(SxtradeActivity.this, policy.class);
                intent.putExtra("layout", R.layout.policy);
                intent.putExtra("recno", (int) id);
                // Request code 1 makes a RESULT_OK from the policy editor reload both the policy
                // and the rate lists.
                startActivityForResult(intent,1);
            }
        });
    }

    /**
     * Items get no ids, so onOptionsItemSelected tells them apart by title text; the registration
     * item is added only while bSxUse is false.
     */
    public boolean onCreateOptionsMenu(Menu md)
    {
        md.add(R.string.addCont);
        md.add(R.string.addPolicy);
        md.add(R.string.tool);
        if(!bSxUse)
            md.add("注册");
        md.add(R.string.About);
        return super.onCreateOptionsMenu(md);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        try
        {
            // Titles are compared with the resource strings; a title matching none of them falls
            // through to the superclass.
            if(getString(R.string.addCont).contentEquals(item.getTitle()))
            {
                Intent intent=new Intent();
                intent.setClass(SxtradeActivity.this, cont.class);
                intent.putExtra("layout", R.layout.cont);
                intent.putExtra("recno", -1); // 为添加状态
                startActivityForResult(intent, 0);
            }
            else if(getString(R.string.addPolicy).contentEquals(item.getTitle()))
            {
                Intent intent=new Intent();
                intent.setClass(SxtradeActivity.this, policy.class);
                intent.putExtra("layout", R.layout.policy);
                intent.putExtra("recno", -1); // 为添加状态
                startActivityForResult(intent,1);
            }
            else if(getString(R.string.tool).contentEquals(item.getTitle()))
            {
                Intent intent=new Intent();
                intent.setClass(SxtradeActivity.this, sysSet.class);
                // Settings shares request code 1 with policies, so a RESULT_OK from it reloads
                // the policy list as well as the rate list that it clears.
                startActivityForResult(intent,1);

            }

            else if(getString(R.string.About).contentEquals(item.getTitle()))
            {
                 // The Activity builds each dialog id once through onCreateDialog and reuses it on
                 // later calls.
                 showDialog(0);
            }
            else if("注册".contentEquals(item.getTitle()))
            {
                showDialog(8888);
            }

        }
        catch (Exception e)
        {
            Tool.logErr("",e);
        }
        return super.onOptionsItemSelected(item);


    }

    /**
     * Id 0 is the about box, 8888 the registration dialog; any other id yields null, so no dialog
     * is shown.
     */
    protected Dialog onCreateDialog(int iDialog)
    {
        Dialog dialog;

        switch (iDialog)
        {
            case 0:
                dialog=Tool.MsgBox(this,"关于本系统","我设计本系统的目的是提供外贸企业人员较为方便管理自己的订单，查询商品的增值税率、退税率、关税率，查询当天的外汇牌价，" +
                        "查询近期的外贸政策，有问题，请联系我，陈明(dev@mail.example),非注册用户将只能显示数据前3行.","确认","","");
                break;

            case 8888:
            dialog=Tool.RegistSx();
            break;

            default:
                dialog=null;
        }
        return dialog;

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
         // Request code 0 comes from the contract editor and 1 from the policy editor or settings;
         // lists reload only on RESULT_OK, and a cancel leaves them as they are.
         if(requestCode==0)
         {
          if(resultCode==RESULT_OK)
           {
            ShowContList("");
           }
         }
         else if(requestCode==1)
         {
            if(resultCode==RESULT_OK)
             {
              ShowPolicyList("");
              ShowCurrList(edtDate.getText().toString());
             }
         }
         super.onActivityResult(requestCode,resultCode,data);
    }
}

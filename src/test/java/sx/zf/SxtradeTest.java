/*
 * Drives SxtradeActivity the way a user would, through Robolectric: menus, typing into fields,
 * clicks, list taps and dialog buttons. A fresh main activity is built before each test. Helpers
 * read and write the database directly through DbHelper to set up data and check results. An
 * editor screen is reached by taking the intent that main last started for a result, recording it
 * in started, and building that activity with it. back() then hands the finished editor's result
 * to main with that same intent, so each back() must follow the opened() or openRow() for the same
 * editor. After that, main's lists are read through rows().
 */
package sx.zf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sx.db.DbHelper;
import sx.db.Tool;

/** The app's jobs, done as a person does them: menus, typing, clicks and the editors' results. */
@RunWith(RobolectricTestRunner.class)
public class SxtradeTest {
    /**
     * The date the app is expected to fill into date fields that default to today.
     */
    static final String TODAY = Tool.DateStr(null);
    /**
     * Replaced by start(); tests that insert rows directly call start() again so that the new
     * activity lists them.
     */
    SxtradeActivity main;
    /**
     * Written by opened() and read by back() to pair an editor's result with its request.
     */
    Intent started;

    @Before
    public void start() {
        main = Robolectric.buildActivity(SxtradeActivity.class).setup().get();
    }

    static String val(String sql) {
        return new DbHelper().GetVal(sql);
    }

    /**
     * The args become bind parameters, so quotes in values need no escaping; with no args an empty
     * array is passed.
     */
    static void exec(String sql, Object... args) {
        new DbHelper().execSql(sql, args);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The search uses the field's text at click time, so typing must come first.
     */
    void search(int edtId, int btnId, String text) {
        type(main, edtId, text);
        click(main, btnId);
    }

    /** Each row of a list as "col1|col2". */
    List<String> rows(int listId) {
        ListView lst = (ListView) main.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lst.getCount(); i++) {
            Cursor c = (Cursor) lst.getItemAtPosition(i);
            rows.add(c.getString(1) + "|" + c.getString(2));
        }
        return rows;
    }

    void menu(String title) {
        // A fresh MenuBuilder is filled by the activity itself, so titles come from the app.
        // contentEquals is used because getTitle returns a CharSequence. The chosen item goes
        // through onMenuItemSelected with the options-panel feature, as a real tap would.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return;
            }
        }
        fail("no menu item " + title);
    }

    /** The activity that the main screen started last, started with its intent. */
    <T extends Activity> T opened(Class<T> type) {
        // Consumes the start that main queued, checks it targets the expected class, and builds
        // the editor with the same intent so it sees whatever main put in it.
        started = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    <T extends Activity> T openRow(int listId, int position, Class<T> type) {
        ListView lst = (ListView) main.findViewById(listId);
        // Passing the adapter's own row id lets main's item-click listener run exactly as it would
        // for a tap on that row.
        lst.performItemClick(lst, position, lst.getItemIdAtPosition(position));
        return opened(type);
    }

    /** Hands a finished editor's result back to the main screen. */
    int back(Activity editor) {
        // The editor must have called finish(). Its code and intent are then delivered to main
        // through receiveResult with the recorded intent, which makes main run onActivityResult.
        // The code is returned so tests can tell OK from CANCELED.
        assertTrue(editor.isFinishing());
        int code = shadowOf(editor).getResultCode();
        shadowOf((Activity) main).receiveResult(started, code, shadowOf(editor).getResultIntent());
        return code;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(int button) {
        // Idling the main looper after the click runs work the button's handler posted, so
        // assertions see its effects.
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addContract(String cust, String no) {
        // Fixed commodity and date, so a listed contract ends in |2011-04-01棉布.
        exec("insert into contDb(custName,contNo,commName,contDate) values (?,?,?,?)", cust, no, "棉布", "2011-04-01");
    }

    /** How many times this process holds the database file open. */
    static long openHandles() throws IOException {
        // The real path is resolved so it compares equal to the targets of the fd links. Reading
        // /proc/self/fd works only on Linux.
        Path db = DbHelper.zcontext.getDatabasePath(DbHelper.cDbFile).toPath().toRealPath();
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                // An fd can close between listing and reading, such as the listing's own, and such
                // an fd is counted as not matching.
                try {
                    return Files.readSymbolicLink(fd).equals(db);
                } catch (IOException gone) {
                    return false;
                }
            }).count();
        }
    }

    @Test
    public void startUnzipsTheDatabaseAndListsEachTab() throws IOException {
        assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
        assertEquals("6", val("select count(*) from commDb"));
        assertEquals(3, rows(R.id.lstComm).size()); // unregistered: three rows at most
        assertEquals(5, rows(R.id.lstPolicy).size());
        assertEquals(0, rows(R.id.lstCont).size());
        assertEquals(TODAY, text(main, R.id.edtRateDate));
        assertEquals("0", val("select count(*) from currDb"));
        // A count of 1 holds only if the lists and statements opened at start share a single open
        // file.
        assertEquals(1, openHandles()); // every list and statement shares one connection
    }

    @Test
    public void findContractByCustomerOrNumber() {
        addContract("张三贸易", "HT-001");
        addContract("李四公司", "HT-002");
        addContract("王五", "XY-9");
        // 李四 matches part of a customer name, and HT-00 matches two contract numbers but not XY-9.
        search(R.id.edtFindCont, R.id.btnFindCont, "李四");
        assertEquals(List.of("李四公司HT-002|2011-04-01棉布"), rows(R.id.lstCont));
        search(R.id.edtFindCont, R.id.btnFindCont, "HT-00");
        assertEquals(2, rows(R.id.lstCont).size());

        // Blank input counts as empty: it shows a warning and leaves the previous two results
        // listed.
        search(R.id.edtFindCont, R.id.btnFindCont, "  ");
        assertEquals(main.getString(R.string.WarnFindInfo), ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(R.id.lstCont).size());
    }

    @Test
    public void addContractFromTheMenu() {
        // A new contract's dates default to today, and Delete is disabled since nothing is stored
        // yet.
        menu(main.getString(R.string.addCont));
        cont editor = opened(cont.class);
        assertEquals(TODAY, text(editor, R.id.edtContDate));
        assertEquals(TODAY, text(editor, R.id.edtShipDate));
        assertFalse(editor.findViewById(R.id.btnContDel).isEnabled());

        // Without a customer the save is refused with a toast, the editor stays open and nothing
        // is inserted.
        click(editor, R.id.btnContSave);
        assertEquals("请输入客户名！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals("0", val("select count(*) from contDb"));

        // The apostrophe checks that a quote in typed text is stored intact.
        type(editor, R.id.edtContCust, "张三's贸易");
        type(editor, R.id.edtContNo, "HT-001");
        click(editor, R.id.btnContSave);
        assertEquals(Activity.RESULT_OK, back(editor));
        assertEquals(List.of("张三's贸易HT-001|" + TODAY), rows(R.id.lstCont));
    }

    @Test
    public void openSaveCloneDeleteAndCancelAContract() {
        // Fourteen values fill every column of contDb in table order. start() rebuilds main so its
        // list includes the new row.
        exec("insert into contDb values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)", "张三贸易", "HT-001", "棉布", "2011-04-01",
                "2011-05-01", "华纺", "王经理", "0571-1", "0571-2", "a@b.c", "msn", "10001", "杭州", "首单");
        start();
        cont editor = openRow(R.id.lstCont, 0, cont.class);
        assertEquals("张三贸易", text(editor, R.id.edtContCust));
        assertEquals("2011-05-01", text(editor, R.id.edtShipDate));
        assertEquals("10001", text(editor, R.id.edtQQ));
        assertEquals("首单", text(editor, R.id.edtContNote));
        type(editor, R.id.edtContComm, "丝绸");
        click(editor, R.id.btnContSave);
        back(editor);
        assertEquals(List.of("张三贸易HT-001|2011-04-01丝绸"), rows(R.id.lstCont));

        editor = openRow(R.id.lstCont, 0, cont.class);
        type(editor, R.id.edtContNo, "HT-002");
        // Clone with a new number adds a second contract, copying fields not shown on the list
        // such as the address, and leaves the original row unchanged.
        click(editor, R.id.btnContClone);
        back(editor);
        assertEquals(List.of("张三贸易HT-001|2011-04-01丝绸", "张三贸易HT-002|2011-04-01丝绸"), rows(R.id.lstCont));
        assertEquals("杭州", val("select address from contDb where contNo='HT-002'"));

        editor = openRow(R.id.lstCont, 0, cont.class);
        click(editor, R.id.btnContDel);
        assertEquals("确认要删除吗？", shadowOf(dialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, back(editor));
        assertEquals(List.of("张三贸易HT-002|2011-04-01丝绸"), rows(R.id.lstCont));

        // Cancel returns RESULT_CANCELED, and the changed customer name is never written.
        editor = openRow(R.id.lstCont, 0, cont.class);
        type(editor, R.id.edtContCust, "改了");
        click(editor, R.id.btnContCanc);
        assertEquals(Activity.RESULT_CANCELED, back(editor));
        assertEquals("张三贸易", val("select custName from contDb"));
    }

    @Test
    public void findCommodityByCodePrefixOrName() {
        // 8471 matches the start of a code, while 300000, its tail, matches nothing, so codes
        // match only as a prefix. 茶 finds a commodity by name.
        search(R.id.edtFindComm, R.id.btnFindComm, "8471");
        assertEquals(List.of("8471300000便携式计算机|增值税率13%退税率13%关税率0%"), rows(R.id.lstComm));
        search(R.id.edtFindComm, R.id.btnFindComm, "300000");
        assertEquals(0, rows(R.id.lstComm).size());
        search(R.id.edtFindComm, R.id.btnFindComm, "茶");
        assertEquals(1, rows(R.id.lstComm).size());

        // An empty search warns and keeps the last result listed.
        search(R.id.edtFindComm, R.id.btnFindComm, "");
        assertEquals(main.getString(R.string.WarnFindInfo), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(R.id.lstComm).size());
    }

    @Test
    public void ratesOfATypedDate() {
        // Columns run: name, four rates, middle rate, date, time; only the row with the typed date
        // is listed.
        exec("insert into currDb values ('美元','653','647','655','655','654','2011-04-01','10:00:00')");
        exec("insert into currDb values ('欧元','925','896','932','935','928','2011-04-02','10:00:00')");
        search(R.id.edtRateDate, R.id.btnHisRate, "2011-04-01");
        assertEquals(List.of("美元2011-04-0110:00:00|现汇买653现钞买647现汇卖655现钞卖655中间价654"), rows(R.id.lstCurr));
    }

    @Test
    public void policiesNewestFirstAddOpenEditCloneDelete() {
        // The five shipped policies come newest first, from 2011-04-01 down to 2010-12-20.
        List<String> listed = rows(R.id.lstPolicy);
        assertTrue(listed.get(0).endsWith("|2011-04-01"));
        assertTrue(listed.get(4).endsWith("|2010-12-20"));

        menu(main.getString(R.string.addPolicy));
        policy editor = opened(policy.class);
        assertEquals(TODAY, text(editor, R.id.edtDate));
        click(editor, R.id.btnContSave);
        assertEquals("请输入标题！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        type(editor, R.id.edtTitle, "新政策");
        type(editor, R.id.edtNote, "内容");
        click(editor, R.id.btnContSave);
        back(editor);
        assertEquals("新政策|" + TODAY, rows(R.id.lstPolicy).get(0));

        editor = openRow(R.id.lstPolicy, 0, policy.class);
        assertEquals("内容", text(editor, R.id.edtNote));
        type(editor, R.id.edtTitle, "改过的政策");
        click(editor, R.id.btnContSave);
        back(editor);
        assertEquals("改过的政策|" + TODAY, rows(R.id.lstPolicy).get(0));

        editor = openRow(R.id.lstPolicy, 0, policy.class);
        type(editor, R.id.edtDate, "2030-01-01");
        click(editor, R.id.btnContClone);
        back(editor);
        // The clone dated 2030-01-01 sorts ahead of today's policy because the list is newest
        // first.
        assertEquals(List.of("改过的政策|2030-01-01", "改过的政策|" + TODAY), rows(R.id.lstPolicy).subList(0, 2));

        editor = openRow(R.id.lstPolicy, 0, policy.class);
        click(editor, R.id.btnContDel);
        answer(DialogInterface.BUTTON_POSITIVE);
        back(editor);
        // Deleting the top row, the clone, leaves the five shipped policies plus the one added
        // here.
        assertEquals(6, rows(R.id.lstPolicy).size());
        assertEquals("改过的政策|" + TODAY, rows(R.id.lstPolicy).get(0));
    }

    @Test
    public void settingsClearRatesBetweenTwoDates() {
        // Four days of rates; the search then shows the 2011-04-02 row so the list can be seen to
        // empty afterwards.
        for (String day : new String[] {"2011-04-01", "2011-04-02", "2011-04-03", "2011-04-04"}) {
            exec("insert into currDb(currName,reldate) values ('美元',?)", day);
        }
        search(R.id.edtRateDate, R.id.btnHisRate, "2011-04-02");
        menu(main.getString(R.string.tool));
        sysSet settings = opened(sysSet.class);
        assertEquals(TODAY, text(settings, R.id.datRateBg));
        click(settings, R.id.btnClearRate);
        // The first confirmation is answered no, before the range is set.
        answer(DialogInterface.BUTTON_NEGATIVE);
        type(settings, R.id.datRateBg, "2011-04-02");
        type(settings, R.id.datRateEd, "2011-04-03");
        click(settings, R.id.btnClearRate);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Activity.RESULT_OK, back(settings));
        // 2011-04-02 through 2011-04-03 is removed inclusive of both ends, leaving the outer two
        // days.
        assertEquals("2011-04-01,2011-04-04", val("select group_concat(reldate) from (select reldate from currDb order by reldate)"));
        assertEquals(0, rows(R.id.lstCurr).size());
    }

    @Test
    public void aboutAndARefusedRegistration() {
        menu(main.getString(R.string.About));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("非注册用户将只能显示数据前3行"));

        // The registration form holds the machine code as its first child and the code field as
        // its third. A wrong code is refused with a toast, and Tool.bRightUser() stays false.
        menu("注册");
        LinearLayout form = (LinearLayout) shadowOf(dialog()).getView();
        assertTrue(((TextView) form.getChildAt(0)).getText().toString().matches("你的机器码：\\S{8}"));
        ((EditText) form.getChildAt(2)).setText("00000000");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("注册码不对"));
        assertFalse(Tool.bRightUser());
    }
}

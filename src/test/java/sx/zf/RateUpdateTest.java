/*
 * Tests the Update button on the rates tab against a local HTTP server running
 * stubs/RateServer.java. The class starts that server once as a separate Java process and keeps
 * the page address it prints. Each test puts that address, or a broken form of it, into the system
 * property rateUrl, builds the activity and taps Update. It then pumps the paused main looper
 * until the download's result reaches the UI thread. The property is cleared after every test so
 * that one test's address cannot reach the next.
 */
package sx.zf;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import sx.db.DbHelper;
import sx.db.Tool;

/** The Update button against the stand-in of the bank's rate page, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public class RateUpdateTest {
    /**
     * Shared by every test in the class, and ended only in stopStandIn.
     */
    static Process standIn;
    static String page;

    @BeforeClass
    public static void startStandIn() throws IOException {
        // Runs this JDK's own launcher in source-file mode, so the path only resolves when the
        // working directory is the project root. Port "0" lets the server pick a free port, and
        // inheriting stderr puts its errors in the test output.
        standIn = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/RateServer.java", "0").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its address, which it does only after server.start(), so
        // no test can request the page before the server listens.
        page = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopStandIn() {
        // The server's HTTP threads keep its process alive after its main returns, so it has to be
        // ended here.
        standIn.destroy();
    }

    @After
    public void dropSetting() {
        // System properties are JVM-wide, so an address left set would leak into later tests.
        System.clearProperty("rateUrl");
    }

    /** Taps Update, waits for the download's thread to hand its result to the UI thread, and runs it. */
    static void update(SxtradeActivity main) {
        main.findViewById(R.id.btnUpdateRate).performClick();
        awaitDownload();
    }

    /**
     * The looper is idle until the download thread posts its result. It is polled up to 100 times
     * at 100 ms each, about ten seconds. idle() then runs whatever was posted; if nothing came,
     * the assertions fail instead of hanging.
     */
    static void awaitDownload() {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; i < 100 && looper.isIdle(); i++) {
            looper.poll(100);
        }
        looper.idle();
    }

    static String count(String where) {
        // GetVal returns the single value as a string, which is why counts are compared with "18"
        // and not 18.
        return new DbHelper().GetVal("select count(*) from currDb " + where);
    }

    @Test
    public void updateListsTodaysRatesAndReplacesThemTheSameDay() throws IOException {
        // Set before the activity is built and clicked, so the app downloads from the local
        // server.
        System.setProperty("rateUrl", page);
        SxtradeActivity main = Robolectric.buildActivity(SxtradeActivity.class).setup().get();
        String today = Tool.DateStr(null);
        ListView lst = (ListView) main.findViewById(R.id.lstCurr);
        main.findViewById(R.id.btnUpdateRate).performClick();
        assertEquals(0, lst.getCount()); // the tap returns at once, before the page arrives
        awaitDownload();

        assertEquals(2, lst.getCount()); // unregistered: two rows at most
        assertTrue(((Cursor) lst.getItemAtPosition(0)).getString(1).contains(today));
        // The table holds every row of today's rates, even though the list shows fewer.
        assertEquals("18", count("where reldate='" + today + "'"));
        // Takes the third line of rates.txt, split on single spaces. Fields 1, 4 and 5 are the
        // cells the server puts under 现汇买入价, 现钞卖出价 and 中行折算价, and they must land in cashBuy,
        // moneySale and rmbmid.
        String[] usd = Files.readAllLines(Paths.get("stubs/rates.txt")).get(2).split(" ");
        assertEquals(usd[1] + "," + usd[4] + "," + usd[5], new DbHelper().GetVal(
                "select cashBuy || ',' || moneySale || ',' || rmbmid from currDb where currName='" + usd[0] + "'"));

        update(main);
        // A second update on the same day leaves 18 rows in all, so that day's rates replace the
        // old ones rather than being added again.
        assertEquals("18", count(""));
    }

    @Test
    public void aMissingPageShowsTheErrorAndKeepsTheRates() {
        // RateServer answers 404 for any path but its page.
        System.setProperty("rateUrl", page.replace("index.html", "none.html"));
        SxtradeActivity main = Robolectric.buildActivity(SxtradeActivity.class).setup().get();
        // A row stored before the failed update; the count of 1 afterwards shows the failure
        // deleted nothing.
        new DbHelper().execSql("insert into currDb(currName,reldate) values ('美元','2011-04-01')", null);
        update(main);
        assertEquals(main.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals("1", count(""));
    }
}

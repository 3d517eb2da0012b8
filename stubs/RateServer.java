// Stand-in for the bank's exchange-rate page, which no machine here reaches; not the bank's server.
// It serves, at the path of the page that SxtradeActivity downloads, the rate table in the form
// that SxtradeActivity.CalcRate reads: rates from stubs/rates.txt, read anew on each request, dated
// with the request's date and time. Any other path answers 404.
// Start from the project's root: java stubs/RateServer.java [port]   (port 0 takes a free one)
// It prints the page's address, for the app's setting -DrateUrl=...

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class RateServer {
    static final String PAGE = "/sourcedb/whpj/index.html";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", RateServer::answer);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + PAGE);
        System.out.flush();
    }

    static void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if (exchange.getRequestURI().getPath().equals(PAGE)) {
            body = page().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        } else {
            status = 404;
            body = "Not Found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // A row a currency: its name, 现汇买入价, 现钞买入价, 现汇卖出价, 现钞卖出价, a cell that the app
    // skips (left empty here), 中行折算价, the release date and the release time.
    static String page() throws IOException {
        LocalDateTime now = LocalDateTime.now();
        String date = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        String time = now.format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>外汇牌价</title></head><body><table>\n"
                + "<tr><th>货币名称</th><th>现汇买入价</th><th>现钞买入价</th><th>现汇卖出价</th><th>现钞卖出价</th>"
                + "<th></th><th>中行折算价</th><th>发布日期</th><th>发布时间</th></tr>\n");
        for (String line : Files.readAllLines(Paths.get("stubs/rates.txt"), StandardCharsets.UTF_8)) {
            String[] v = line.trim().split("\\s+");
            if (line.startsWith("#") || v.length < 6) {
                continue;
            }
            html.append("<tr>");
            for (String cell : new String[] {v[0], v[1], v[2], v[3], v[4], "", v[5], date, time}) {
                html.append("<td bgcolor=\"#FFFFFF\">").append(cell).append("</td>");
            }
            html.append("</tr>\n");
        }
        return html.append("</table></body></html>\n").toString();
    }
}

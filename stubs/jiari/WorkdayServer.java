package jiari;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Replacement for the workday lookup server that com.lo.sdk.HolidayUtil asks (the outside host is
 * not reached here). It answers GET /jiari/?d=yyyyMMdd from the date alone: 0 for Monday to Friday,
 * 1 for Saturday and Sunday, and 400 for a date it can't read. It listens on this machine only;
 * the app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT.
 * Run: java -cp target/classes jiari.WorkdayServer [PORT], 8080 by default.
 */
public class WorkdayServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/jiari/", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            int status = 200;
            String answer;
            try {
                DayOfWeek day = LocalDate.parse(query.replaceFirst("^d=", ""), DateTimeFormatter.BASIC_ISO_DATE).getDayOfWeek();
                answer = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY ? "1" : "0";
            } catch (RuntimeException e) {
                status = 400;
                answer = "bad date: " + query;
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        start(port);
        System.out.println("workday lookup listening on 127.0.0.1:" + port);
    }
}

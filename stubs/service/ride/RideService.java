// Stand-in for the ride-tracking web service: answers MapData's polls from rows of passengers and their trips
// today, number,password[,EventId,pickup,on board,vehicle,lat,lon,direction] (HH:mm; vehicle, position and
// direction empty while not known), at the time now gives.
package ride;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.util.*;
import java.util.function.Supplier;

public class RideService {

    // Serves on this machine at the port of the app's ride service URL.
    public static HttpServer start(String url, List<String> rows, Supplier<LocalTime> now) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            byte[] body = answer(rows, query, now.get()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    // The trip the app asks for by EventId, or with "-1" the passenger's next one; with no vehicle to show,
    // the answer points at the hub.
    private static String answer(List<String> rows, Map<String, String> query, LocalTime now) {
        String[] trip = {"", "", "-1", "", "", "Invalid", "43.2557", "-79.8711", ""};
        for (String row : rows) {
            String[] f = row.split(",", -1);
            if (f[0].equals(query.get("PassengerNumber")) && f[1].equals(query.get("Password")) && trip[3].isEmpty()) {
                trip = f.length > 2 && (query.get("EventId").equals("-1") ? !LocalTime.parse(f[3]).isBefore(now)
                        : f[2].equals(query.get("EventId"))) ? f : new String[] {"", "", "-1", "", "", "", "0", "0", ""};
            }
        }
        String state = trip[3].isEmpty() ? null : Duration.between(now, LocalTime.parse(trip[3])).toMinutes() > 30
                ? "TFF" : trip[5].isEmpty() ? "NVF" : trip[6].isEmpty() ? "-1" : null;
        if (state != null) {
            trip = new String[] {"", "", trip[2], trip[3], trip[4], state, "43.2557", "-79.8711", ""};
        }
        return String.format("{\"VehicleNumber\":\"%s\",\"Lat\":%s,\"Lon\":%s,\"EventId\":\"%s\",\"Direction\":\"%s\","
                + "\"EstOnBoard\":\"%s\",\"ETA\":\"%s\",\"Message\":\"\"}", trip[5], trip[6], trip[7], trip[2],
                trip[8].isEmpty() ? "null" : trip[8], trip[4], trip[3]);
    }
}

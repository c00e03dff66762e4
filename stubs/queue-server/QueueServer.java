// Stand-in for the app's group-join queue server (queue-server.example:3032, not to be had).
// Run: java stubs/queue-server/QueueServer.java [queue size, default 3]; listens on 127.0.0.1:3032.
// POST /users/<group> with the form groupName, token, url, name, image puts the token in the
// group's queue once; when the queue reaches its size it answers "true" and starts the group's
// queue anew, otherwise it answers "waiting:<percent full>".

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QueueServer {

    public static void main(String[] args) throws Exception {
        final int size = args.length > 0 ? Integer.parseInt(args[0]) : 3;
        final Map<String, Set<String>> queues = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 3032), 0);
        server.createContext("/users/", exchange -> {
            String group = exchange.getRequestURI().getPath().substring("/users/".length());
            String token = "";
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                String[] field = pair.split("=", 2);
                if (field[0].equals("token") && field.length == 2) {
                    token = URLDecoder.decode(field[1], StandardCharsets.UTF_8);
                }
            }
            String answer;
            synchronized (queues) {
                Set<String> queue = queues.computeIfAbsent(group, k -> new HashSet<>());
                queue.add(token);
                if (queue.size() >= size) {
                    queues.remove(group);
                    answer = "true";
                } else {
                    answer = "waiting:" + 100 * queue.size() / size;
                }
            }
            System.out.println(group + ": " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Queue server on 127.0.0.1:3032, queue size " + size);
    }
}

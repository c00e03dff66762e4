// Stand-in for the app's group-join queue server (queue-server.example:3032, not to be had).
// Run: java stubs/queue-server/QueueServer.java [queue size, default 3] [keystore, default
// target/queue-server.p12]; serves HTTPS on 127.0.0.1:3032 with the PKCS12 key (password changeit)
// that the build makes for queue-server.example.
// POST /users/<group> with the form groupName, token, url, name, image puts the token in the
// group's queue once; when the queue reaches its size it answers "true" and starts the group's
// queue anew, otherwise it answers "waiting:<percent full>".

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QueueServer {

    public static void main(String[] args) throws Exception {
        final int size = args.length > 0 ? Integer.parseInt(args[0]) : 3;
        final Map<String, Set<String>> queues = new HashMap<>();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "target/queue-server.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 3032), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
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

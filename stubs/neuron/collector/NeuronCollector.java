// Stand-in for the event collector behind the upload URL (POST /twirp/log.v1.Neuron/Log): a plain-HTTP
// server on loopback that splits each body into its framed messages (gunzipping when the request
// says Content-Encoding: gzip), decodes each event as the upload schema (InfocProto.AppEvent) and
// keeps it. It answers with `status` (200 unless a test sets another code); only a 200 keeps the
// events. The app reaches it in test mode: a RedirectConfig proxy maps the upload host to address().
package neuron.collector;

import com.bilibili.infoc.protobuf.InfocProto;
import com.google.protobuf.CodedInputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class NeuronCollector implements AutoCloseable {

    /** One received event: the decoded event and the headers it came with (logId, eventId). */
    public static final class Received {
        public final InfocProto.AppEvent event;
        public final Map<String, String> headers;

        Received(InfocProto.AppEvent event, Map<String, String> headers) {
            this.event = event;
            this.headers = headers;
        }
    }

    public final List<Received> events = new CopyOnWriteArrayList<>();
    /** Each request's Neuron-Events header and Neuron-Redirect-Uuid header, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public volatile int status = 200;
    private final HttpServer server;

    public NeuronCollector() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 16);
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "neuron-collector-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/twirp/log.v1.Neuron/Log", this::serve);
        server.start();
    }

    /** host:port to map the upload host to. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code;
        try (InputStream raw = exchange.getRequestBody()) {
            requests.add(exchange.getRequestHeaders().getFirst("Neuron-Events") + " "
                    + exchange.getRequestHeaders().getFirst("Neuron-Redirect-Uuid"));
            if (!"POST".equals(exchange.getRequestMethod())) {
                code = 405;
            } else {
                boolean gzip = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"));
                List<Received> decoded = decode(gzip ? new GZIPInputStream(raw) : raw);
                code = status;
                if (code == 200) {
                    events.addAll(decoded);
                }
            }
        } catch (IOException e) {
            code = 400;
        }
        exchange.sendResponseHeaders(code, -1);
        exchange.close();
    }

    /** Messages are a varint length, then field 1 = event bytes and field 2 = header entries. */
    private static List<Received> decode(InputStream body) throws IOException {
        List<Received> out = new ArrayList<>();
        CodedInputStream in = CodedInputStream.newInstance(body);
        while (!in.isAtEnd()) {
            int limit = in.pushLimit(in.readRawVarint32());
            byte[] data = null;
            Map<String, String> headers = new HashMap<>();
            for (int tag = in.readTag(); tag != 0; tag = in.readTag()) {
                if (tag >>> 3 == 1) {
                    data = in.readByteArray();
                } else if (tag >>> 3 == 2) {
                    int entry = in.pushLimit(in.readRawVarint32());
                    String key = null, value = null;
                    for (int t = in.readTag(); t != 0; t = in.readTag()) {
                        if (t >>> 3 == 1) key = in.readStringRequireUtf8();
                        else value = in.readStringRequireUtf8();
                    }
                    headers.put(key, value);
                    in.popLimit(entry);
                } else {
                    in.skipField(tag);
                }
            }
            in.popLimit(limit);
            out.add(new Received(InfocProto.AppEvent.parseFrom(data), headers));
        }
        return out;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}

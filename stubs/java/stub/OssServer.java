/*
 * Stand-in for the object storage service (OSS, not to be had here): on 127.0.0.1, a PUT of an
 * object stores its body under root/bucket/key and answers 200 with an ETag (the body's MD5) and a
 * request id; a PUT to a bucket it does not hold answers 404 with an OSS-style XML error
 * (NoSuchBucket). The endpoint is an IP
 * address, which the SDK addresses path style: PUT /bucket/key.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OssServer implements HttpHandler {
    private final HttpServer server;
    private final File root;
    /** Requests received, so that a run can tell that none was sent. */
    public final AtomicInteger requests = new AtomicInteger();

    private OssServer(File root, String... buckets) throws IOException {
        this.root = root;
        for (String bucket : buckets) {
            new File(root, bucket).mkdirs();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Holds the given buckets as folders of root. */
    public static OssServer start(File root, String... buckets) throws IOException {
        return new OssServer(root, buckets);
    }

    /** The endPoint of the upload parameters. */
    public String endPoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The stored object, which may not exist. */
    public File object(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // No request signature is checked here, unlike OSS, which answers 403 to a bad one.
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath().substring(1);
        String bucket = path.substring(0, path.indexOf('/'));
        String key = path.substring(bucket.length() + 1);
        String requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        // Any other method, even a GET of a stored object, gets NoSuchBucket here, unlike OSS.
        if (!"PUT".equals(exchange.getRequestMethod()) || !new File(root, bucket).isDirectory()) {
            byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>NoSuchBucket</Code>\n"
                    + "  <Message>The specified bucket does not exist.</Message>\n  <RequestId>" + requestId
                    + "</RequestId>\n  <BucketName>" + bucket + "</BucketName>\n</Error>\n")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
            exchange.sendResponseHeaders(404, error.length);
            OutputStream out = exchange.getResponseBody();
            out.write(error);
            out.close();
            return;
        }
        File object = object(bucket, key);
        object.getParentFile().mkdirs();
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // The body is hashed as it is stored, in one pass.
        Files.copy(new DigestInputStream(exchange.getRequestBody(), md5), object.toPath(), StandardCopyOption.REPLACE_EXISTING);
        exchange.getResponseHeaders().set("ETag", "\"" + String.format("%032X", new BigInteger(1, md5.digest())) + "\"");
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }
}

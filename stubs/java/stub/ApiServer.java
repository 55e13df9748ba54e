/*
 * Stand-in for the app's API server (not part of this code): answers the app's form posts
 * (c, a, val) on 127.0.0.1 from the data in api-data.json, as {"code": 0, "message": "", "data": ...},
 * or a non-zero code with a message on an error.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class ApiServer implements HttpHandler {
    private final HttpServer server;
    /** This run's copy of the data: submitted orders are added to it. */
    private final JsonObject data;

    private ApiServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(ApiServer.class.getResourceAsStream("/api-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    /** The address for C.BaseUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonObject answer;
        try {
            answer = ok(answer(form.get("c") + "/" + form.get("a"), JsonParser.parseString(form.containsKey("val") ? form.get("val") : "{}").getAsJsonObject()));
        } catch (ApiError e) {
            answer = new JsonObject();
            answer.addProperty("code", 1);
            answer.addProperty("message", e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private synchronized JsonElement answer(String action, JsonObject val) throws ApiError {
        if (!val.has("skey") || !data.getAsJsonObject("sessions").has(val.get("skey").getAsString())) {
            throw new ApiError("登录已失效，请重新登录");
        }
        JsonObject session = data.getAsJsonObject("sessions").getAsJsonObject(val.get("skey").getAsString());
        JsonObject result = new JsonObject();
        switch (action) {
            case "Manager/systemInfo":
                result.add("accounts_id", session.get("accounts_id"));
                return result;
            case "ManagerOrder/orderList":
                JsonArray list = new JsonArray();
                boolean isReturn = val.has("is_return") && val.get("is_return").getAsBoolean();
                for (JsonElement order : data.getAsJsonArray(isReturn ? "returns" : "orders")) {
                    if (!val.has("client_id") || val.get("client_id").equals(order.getAsJsonObject().get("client_id"))) {
                        list.add(order);
                    }
                }
                result.add("list", list);
                return result;
            case "ManagerOrder/submitOrder":
                JsonObject order = JsonParser.parseString(val.get("order").getAsString()).getAsJsonObject();
                if (!order.has("goods") || order.getAsJsonArray("goods").size() == 0) {
                    throw new ApiError("订单 " + order.get("orders_num").getAsString() + " 没有商品");
                }
                JsonObject listed = new JsonObject();
                for (String field : new String[]{"orders_num", "client_id", "amount"}) {
                    listed.add(field, order.get(field));
                }
                listed.addProperty("status", "待审核");
                data.getAsJsonArray("orders").add(listed);
                result.add("orders_num", order.get("orders_num"));
                return result;
            case "Index/getIMaccount":
                result.add("im_account", session.get("im_account"));
                result.add("im_password", session.get("im_password"));
                JsonObject goodsStaff = data.getAsJsonObject("goods_staff");
                String goodsId = val.has("goods_id") ? val.get("goods_id").getAsString() : "";
                result.add("im_staff_account", goodsStaff.has(goodsId) ? goodsStaff.get(goodsId) : data.get("default_staff"));
                return result;
            case "Index/getContact":
                return data.get("contact");
            default:
                throw new ApiError("未知的接口 " + action);
        }
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("message", "");
        answer.add("data", result);
        return answer;
    }

    private static class ApiError extends Exception {
        ApiError(String message) {
            super(message);
        }
    }
}

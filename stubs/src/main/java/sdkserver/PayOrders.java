/*
 * Part of the replacement Lufy SDK server: makes the orders that pay/getOrderId asks for, each
 * with a new order id and the amount (rmbCount) as received, and serves each order's H5 pay page
 * on the server's own 127.0.0.1 address. Whoever starts the server chooses with setH5Pay whether
 * orders go to that page (isH5Url "1", payUrlStr) or to the channel's pay (isH5Url "0").
 * The page only shows the order: it takes no payment.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PayOrders {

    public static final String PAGE_PATH = "/h5pay/";

    private final SdkServer server;
    /** Orders by order id: the form getOrderId received. */
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private volatile boolean h5Pay;

    PayOrders(SdkServer server, HttpServer http) {
        this.server = server;
        server.on("pay/getOrderId", this::getOrderId);
        http.createContext(PAGE_PATH, this::page);
    }

    /** True: the following orders are paid on the H5 pay page; false: through the channel. */
    public void setH5Pay(boolean h5Pay) {
        this.h5Pay = h5Pay;
    }

    private SdkServer.Result getOrderId(Map<String, String> form) {
        String orderId = UUID.randomUUID().toString().replace("-", "");
        orders.put(orderId, form);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("orderId", orderId);
        order.put("isH5Url", h5Pay ? "1" : "0");
        if (h5Pay) {
            order.put("payUrlStr", server.url() + PAGE_PATH.substring(1) + orderId);
        }
        return SdkServer.Result.ok(order);
    }

    /** The order's pay page: what is bought, for how much, under which order id. */
    private void page(HttpExchange exchange) throws IOException {
        String orderId = exchange.getRequestURI().getPath().substring(PAGE_PATH.length());
        Map<String, String> order = orders.get(orderId);
        byte[] body = new byte[0];
        if (order != null) {
            body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
                    + "<h1>" + escape(order.get("goodsName")) + "</h1><p>" + escape(order.get("rmbCount")) + " 元</p>"
                    + "<p>订单 " + orderId + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(order == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

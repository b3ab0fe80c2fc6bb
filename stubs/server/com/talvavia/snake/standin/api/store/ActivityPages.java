package com.talvavia.snake.standin.api.store;

import com.sun.net.httpserver.HttpExchange;
import com.talvavia.snake.standin.api.ApiRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in part (the game's HTTP API server): the activities' own web pages, served under {@link #PATH}
 * of the same server: "recall.html", the recall's page (get_recall_state's url, opened by Home's recall
 * icon), and "cheer.html", the champions race's cheer page (get_race_state's cheer_url, loaded by its
 * 助威 tab, and goto_cheer_url). Each is a plain placeholder page naming its activity; another name
 * answers 404.
 */
public class ActivityPages {

    public static final String PATH = "/activity_page/";

    static final Map<String, String> TITLES = Map.of("recall.html", "召回好友", "cheer.html", "冠军赛助威");

    /** The address of a page on the server the request reached, e.g. http://host:port/activity_page/recall.html */
    static String url(ApiRequest request, String page) {
        return "http://" + request.headers.get("Host") + PATH + page;
    }

    public static void serve(HttpExchange exchange) throws IOException {
        String title = TITLES.get(exchange.getRequestURI().getPath().substring(PATH.length()));
        if (title == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body style=\"background:#37474F;color:#FFFFFF\"><h2>" + title + "</h2></body></html>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page);
        }
    }
}

/*
 * Part of the stand-in for the app's API backend (see ApiServer): the signed-in user's browse
 * history (recorded by trend/detail), as trends, the latest browsed first.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SeeRoutes {
    /** The poster's profile fields a row shows and its contact buttons use, from the user, else the shop. */
    private static final String[] AUTHOR_FIELDS = {"nickname", "head_img", "wx", "tel", "qq"};

    private SeeRoutes() {
    }

    static void register(ApiServer server) {
        server.route("trend/browse_list", r -> browseList(server, r));
    }

    /** Page "page" of the trends the user browsed, the latest view first; deleted trends are left out. */
    private static JsonNode browseList(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        List<JsonNode> views = server.select("browse_history", h -> ApiServer.eq(h, "user_id", userId));
        List<JsonNode> latestFirst = new ArrayList<>();
        for (int i = views.size() - 1; i >= 0; i--) {
            latestFirst.add(views.get(i));
        }
        // Stable: views of the same second keep the later-recorded first.
        latestFirst.sort(Comparator.comparing((JsonNode h) -> h.path("time").asText()).reversed());
        List<JsonNode> trends = new ArrayList<>();
        for (JsonNode view : latestFirst) {
            JsonNode stored = server.find("trends", "id", view.path("dynamic_id").asText());
            if (!stored.isEmpty()) {
                trends.add(trendOf(server, stored));
            }
        }
        return ApiServer.page(trends, r);
    }

    /** A stored trend as the app's Trend: its pictures' URLs (served under /files/) and its poster's profile. */
    private static ObjectNode trendOf(ApiServer server, JsonNode stored) {
        ObjectNode trend = ((ObjectNode) stored).deepCopy();
        List<String> urls = new ArrayList<>();
        for (String name : stored.path("dynamic_img").asText("").split("\\|")) {
            if (!name.isEmpty()) {
                urls.add(name.contains("://") ? name : server.url().replaceFirst("/api/$", "/files/") + name);
            }
        }
        trend.put("dynamic_img", String.join("|", urls));
        String author = stored.path("user_id").asText();
        JsonNode user = server.find("users", "user_id", author);
        JsonNode shop = server.find("shops", "user_id", author);
        for (String field : AUTHOR_FIELDS) {
            JsonNode value = user.has(field) ? user.get(field) : shop.get(field);
            if (value != null) {
                trend.set(field, value);
            }
        }
        return trend;
    }
}

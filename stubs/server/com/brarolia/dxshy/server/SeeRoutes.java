/*
 * Part of the stand-in for the app's API backend (see ApiServer): the signed-in user's browse
 * history (recorded by trend/detail), as trends, the latest browsed first, and its clearing.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class SeeRoutes {
    private SeeRoutes() {
    }

    static void register(ApiServer server) {
        server.route("trend/browse_list", r -> browseList(server, r));
        server.route("trend/browse_clear", r -> {
            String userId = r.requireUser();
            ArrayNode history = server.table("browse_history");
            for (int i = history.size() - 1; i >= 0; i--) {
                if (ApiServer.eq(history.get(i), "user_id", userId)) {
                    history.remove(i);
                }
            }
            return ApiServer.MAPPER.createObjectNode();
        });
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
                trends.add(PeopleRoutes.trendOf(server, stored));
            }
        }
        return ApiServer.page(trends, r);
    }
}

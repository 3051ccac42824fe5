/*
 * Part of the stand-in for the app's API backend (see ApiServer): the trend endpoints, a trend's
 * detail (which the signed-in reader's browse history records) and the favourite toggle.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class TrendRoutes {
    private TrendRoutes() {
    }

    static void register(ApiServer server) {
        server.route("trend/detail", r -> detail(server, r));
        server.route("trend/favorite", r -> toggleFavorite(server, r));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The trend as the lists show it (PeopleRoutes.trendOf) with the reader's favourite flag; a
     * reader's view is recorded unless the reader browses incognito ("incognito" 1).
     */
    private static JsonNode detail(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String id = r.param("id");
        JsonNode stored = server.find("trends", "id", id);
        if (stored.isEmpty()) {
            throw new ApiServer.ApiError("0", "该动态不存在或已删除");
        }
        ObjectNode trend = PeopleRoutes.trendOf(server, stored);
        boolean favorite = r.userId != null && !favorites(server, r.userId, id).isEmpty();
        trend.put("is_favorites", favorite ? 1 : 0);
        if (r.userId != null && !"1".equals(r.param("incognito"))) {
            ArrayNode history = server.table("browse_history");
            for (int i = history.size() - 1; i >= 0; i--) {
                if (ApiServer.eq(history.get(i), "user_id", r.userId) && ApiServer.eq(history.get(i), "dynamic_id", id)) {
                    history.remove(i);
                }
            }
            history.add(ApiServer.MAPPER.createObjectNode().put("user_id", r.userId).put("dynamic_id", id)
                    .put("time", now()));
        }
        return trend;
    }

    private static List<JsonNode> favorites(ApiServer server, String userId, String trendId) {
        return server.select("favorites", f -> ApiServer.eq(f, "user_id", userId) && ApiServer.eq(f, "dynamic_id", trendId));
    }

    /**
     * Takes the favourite out when there is one (found by favorites_id when given, else by the
     * trend), else stores a new one; answers the new is_favorites.
     */
    private static JsonNode toggleFavorite(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        String trendId = r.param("dynamic_id");
        String favoritesId = r.param("favorites_id");
        List<JsonNode> found = favoritesId == null || favoritesId.isEmpty() ? favorites(server, userId, trendId)
                : server.select("favorites", f -> ApiServer.eq(f, "user_id", userId) && ApiServer.eq(f, "id", favoritesId));
        ArrayNode table = server.table("favorites");
        if (!found.isEmpty()) {
            for (int i = table.size() - 1; i >= 0; i--) {
                if (found.contains(table.get(i))) {
                    table.remove(i);
                }
            }
            return ApiServer.MAPPER.createObjectNode().put("is_favorites", 0);
        }
        if (server.find("trends", "id", trendId).isEmpty()) {
            throw new ApiServer.ApiError("0", "该动态不存在或已删除");
        }
        table.add(ApiServer.MAPPER.createObjectNode().put("id", server.nextId("favorites", "id", 0)).put("user_id", userId)
                .put("dynamic_id", trendId).put("time", now()));
        return ApiServer.MAPPER.createObjectNode().put("is_favorites", 1);
    }
}

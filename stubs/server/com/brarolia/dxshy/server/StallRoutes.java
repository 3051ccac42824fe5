/*
 * Part of the stand-in API backend (see ApiServer): stalls and applications. The benefits of the
 * stall guarantee service, opening it once its deposit is paid, and the applications to open a
 * shop or a stall, which are stored as they come.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

final class StallRoutes {
    private StallRoutes() {
    }

    static void register(ApiServer server) {
        server.route("dk/guarantee_rights", r -> server.table("dk_guarantee_rights"));
        server.route("dk/guarantee_open", r -> openGuarantee(server, r));
        server.route("apply/shop", r -> apply(server, "shop_applies", r));
        server.route("apply/dk", r -> apply(server, "dk_applies", r));
    }

    /**
     * Opens the signed-in user's stall guarantee once the payment provider says the deposit's order
     * is paid: on the user and on their stall; answers the user as it now is.
     */
    private static JsonNode openGuarantee(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String me = r.requireUser();
        JsonNode user = server.find("users", "user_id", me);
        if (user.isEmpty()) {
            throw new ApiServer.ApiError("-1", "用户不存在");
        }
        server.usePaidOrder(r.param("order_id"), me);
        for (JsonNode stall : server.select("dk_users", s -> ApiServer.eq(s, "user_id", me))) {
            ((ObjectNode) stall).put("guarantee_status", "1");
        }
        return ((ObjectNode) user).put("dk_guarantee_status", "1");
    }

    /** Stores the signed-in user's application (wx, tel) and answers it with its id. */
    private static JsonNode apply(ApiServer server, String table, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        ArrayNode rows = server.table(table);
        ObjectNode row = ApiServer.MAPPER.createObjectNode()
                .put("id", server.nextId(table, "id", 0))
                .put("user_id", userId)
                .put("wx", r.param("wx"))
                .put("tel", r.param("tel"))
                .put("create_time", System.currentTimeMillis() / 1000);
        rows.add(row);
        return row;
    }
}

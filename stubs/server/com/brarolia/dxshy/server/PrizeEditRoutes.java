/*
 * Part of the stand-in for the app's API backend (see ApiServer): the endpoints of prize editing.
 * The goods catalogue a prize good can be taken from, the submit of a task's prizes with their
 * uploaded images, and the prize goods so stored, by their ids.
 */
package com.brarolia.dxshy.server;

import static com.brarolia.dxshy.server.ApiServer.MAPPER;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PrizeEditRoutes {
    static void register(ApiServer server) {
        server.route("goods/list", r -> goods(server, r));
        server.route("prize/submit", r -> submit(server, r));
        server.route("prize/goods", r -> prizeGoods(server, r.requireUser(), r.param("ids")));
    }

    /**
     * The user's stored prize goods of ids ("12,15"), in that order, as a task's prizes: graded
     * "1", "2", ... by their place; ids of other users' goods or of none are left out.
     */
    static ArrayNode prizeGoods(ApiServer server, String userId, String ids) {
        ArrayNode prizes = MAPPER.createArrayNode();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            JsonNode good = server.find("prize_goods", "id", id);
            if (ApiServer.eq(good, "user_id", userId)) {
                prizes.add(((ObjectNode) good).deepCopy().put("prize_grade", String.valueOf(prizes.size() + 1)));
            }
        }
        return prizes;
    }

    /** A page of the goods catalogue, each good's "|"-joined photo names turned into their URLs. */
    private static JsonNode goods(ApiServer server, ApiServer.Request r) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode good : server.select("goods", g -> true)) {
            ObjectNode row = ((ObjectNode) good).deepCopy();
            row.put("photo", server.photoUrls(good.path("photo").asText("")));
            rows.add(row);
        }
        return ApiServer.page(rows, r);
    }

    /**
     * Stores the signed-in user's prizes: "data" is the JSON list of prizes, each naming its images'
     * upload parts in img ("img1|img2"). Each prize gets a new id and, as photo, the URLs of the
     * parts that came with it; the stored list is the answer.
     */
    private static JsonNode submit(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        JsonNode prizes;
        try {
            prizes = r.param("data") == null ? null : MAPPER.readTree(r.param("data"));
        } catch (IOException e) {
            prizes = null;
        }
        if (prizes == null || !prizes.isArray()) {
            throw new ApiServer.ApiError("-1", "奖项数据有误");
        }
        ArrayNode table = server.table("prize_goods");
        ArrayNode stored = MAPPER.createArrayNode();
        for (JsonNode prize : prizes) {
            List<String> urls = new ArrayList<>();
            for (String key : prize.path("img").asText("").split("\\|")) {
                byte[] file = r.files.get(key);
                if (file != null) {
                    urls.add(server.saveFile(key, file));
                }
            }
            ObjectNode record = ((ObjectNode) prize).deepCopy();
            record.put("id", server.nextId("prize_goods", "id", 0));
            record.put("user_id", userId);
            record.put("photo", String.join("|", urls));
            table.add(record);
            stored.add(record);
        }
        return stored;
    }
}

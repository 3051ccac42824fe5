/*
 * Stand-in for the app's API backend, which can't be had (see ApiServer): the draw-task endpoints
 * of the prize screens, answered from the store: the winners of a task, participations (one per
 * lottery code) per task and of the signed-in user, who browsed a task, the user's drafts with
 * their deletion and publishing, and a task's detail, which records the reader's browse.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class PrizeRoutes {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private PrizeRoutes() {
    }

    static void register(ApiServer server) {
        server.route("task/hit_list", r -> hitList(server, r));
        server.route("task/my_hits", r -> myHits(server, r));
        server.route("task/joins", r -> joins(server, r));
        server.route("task/my_joins", r -> myJoins(server, r));
        server.route("task/browses", r -> browses(server, r));
        server.route("task/drafts", r -> drafts(server, r));
        server.route("task/draft_delete", r -> deleteDraft(server, r));
        server.route("task/detail", r -> detail(server, r));
        server.route("task/publish", r -> publish(server, r));
    }

    /** The winners of one task, every grade, with the WeChat id the organiser reaches them by. */
    private static JsonNode hitList(ApiServer s, ApiServer.Request r) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : s.select("prize_codes",
                c -> ApiServer.eq(c, "task_id", r.param("task_id")) && c.hasNonNull("prize_grade"))) {
            ObjectNode hit = s.prizeOf(code);
            hit.put("wx", s.find("users", "user_id", code.path("user_id").asText()).path("wx").asText(null));
            rows.add(hit);
        }
        return ApiServer.page(rows, r);
    }

    /** The signed-in user's winning codes in every task, with the task's title. */
    private static JsonNode myHits(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : s.select("prize_codes",
                c -> ApiServer.eq(c, "user_id", userId) && c.hasNonNull("prize_grade"))) {
            rows.add(s.prizeOf(code).put("title", s.find("tasks", "id", code.path("task_id").asText())
                    .path("title").asText(null)));
        }
        return ApiServer.page(rows, r);
    }

    /** The participations in one task: each lottery code, with who got it and when. */
    private static JsonNode joins(ApiServer s, ApiServer.Request r) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : s.select("prize_codes", c -> ApiServer.eq(c, "task_id", r.param("task_id")))) {
            rows.add(s.prizeOf(code));
        }
        return ApiServer.page(rows, r);
    }

    /** The signed-in user's participations in every task: the task, and when. */
    private static JsonNode myJoins(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode code : s.select("prize_codes", c -> ApiServer.eq(c, "user_id", userId))) {
            ObjectNode task = s.find("tasks", "id", code.path("task_id").asText()).deepCopy();
            task.put("task_id", code.path("task_id").asText()).put("add_time", code.path("add_time").asText(null));
            rows.add(task);
        }
        return ApiServer.page(rows, r);
    }

    /** Who browsed one task, and when they last did. */
    private static JsonNode browses(ApiServer s, ApiServer.Request r) {
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode browse : s.select("task_browses", b -> ApiServer.eq(b, "task_id", r.param("task_id")))) {
            JsonNode user = s.find("users", "user_id", browse.path("user_id").asText());
            rows.add(((ObjectNode) browse.deepCopy()).put("nickname", user.path("nickname").asText(null))
                    .put("head_img", user.path("head_img").asText(null)));
        }
        return ApiServer.page(rows, r);
    }

    /** The signed-in user's drafts, their prizes' pictures as URLs. */
    private static JsonNode drafts(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        ArrayNode drafts = ApiServer.page(s.select("tasks",
                t -> ApiServer.eq(t, "user_id", userId) && ApiServer.eq(t, "status", "0")), r);
        for (int i = 0; i < drafts.size(); i++) {
            drafts.set(i, drafts.get(i).deepCopy());
            for (JsonNode prize : drafts.get(i).path("prizes")) {
                ((ObjectNode) prize).put("photo", s.photoUrls(prize.path("photo").asText("")));
            }
        }
        return drafts;
    }

    /** The signed-in user's draft of task_id, or the error every draft action answers without it. */
    private static ObjectNode draft(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.requireUser();
        for (JsonNode t : s.select("tasks", t -> ApiServer.eq(t, "id", r.param("task_id")))) {
            if (ApiServer.eq(t, "user_id", userId) && ApiServer.eq(t, "status", "0")) {
                return (ObjectNode) t;
            }
        }
        throw new ApiServer.ApiError("0", "草稿不存在");
    }

    private static JsonNode deleteDraft(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        ObjectNode draft = draft(s, r);
        ArrayNode tasks = s.table("tasks");
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i) == draft) {
                tasks.remove(i);
                break;
            }
        }
        return TextNode.valueOf(draft.path("id").asText());
    }

    /**
     * Stores the title given and opens the draft for joining; with prize_ids, the user's stored
     * prize goods of those ids become its prizes.
     */
    private static JsonNode publish(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        ObjectNode draft = draft(s, r);
        String title = r.param("title");
        if (title == null || title.trim().isEmpty()) {
            throw new ApiServer.ApiError("0", "请填写抽奖标题");
        }
        if (r.param("prize_ids") != null) {
            draft.set("prizes", PrizeEditRoutes.prizeGoods(s, r.userId, r.param("prize_ids")));
        }
        draft.put("title", title.trim()).put("status", "1").put("add_time", LocalDateTime.now().format(TIME));
        return draft;
    }

    /**
     * A task with its prizes, how many users joined it and how many codes the signed-in user holds;
     * reading it records (or renews) that user's browse.
     */
    private static JsonNode detail(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String taskId = r.param("task_id");
        JsonNode stored = s.find("tasks", "id", taskId);
        if (!stored.has("id")) {
            throw new ApiServer.ApiError("0", "抽奖不存在");
        }
        Set<String> joined = new HashSet<>();
        int mine = 0;
        for (JsonNode code : s.select("prize_codes", c -> ApiServer.eq(c, "task_id", taskId))) {
            joined.add(code.path("user_id").asText());
            mine += ApiServer.eq(code, "user_id", r.userId) ? 1 : 0;
        }
        if (r.userId != null) {
            String now = LocalDateTime.now().format(TIME);
            List<JsonNode> seen = s.select("task_browses",
                    b -> ApiServer.eq(b, "task_id", taskId) && ApiServer.eq(b, "user_id", r.userId));
            if (seen.isEmpty()) {
                s.table("task_browses").addObject().put("id", s.nextId("task_browses", "id", 0))
                        .put("task_id", taskId).put("user_id", r.userId).put("add_time", now);
            } else {
                ((ObjectNode) seen.get(0)).put("add_time", now);
            }
        }
        return ((ObjectNode) stored.deepCopy()).put("join_num", joined.size()).put("code_num", mine);
    }
}

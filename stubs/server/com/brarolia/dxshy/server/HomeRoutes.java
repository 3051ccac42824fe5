/*
 * Part of the stand-in for the app's API backend (see ApiServer): the endpoints of the home and
 * sign-in screens. Sign-in by WeChat unionid or by phone and SMS code, the session renewal, the
 * SMS code issue, the version check, the startup configuration and the agreement pages, all
 * computed from the store.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.List;

final class HomeRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private HomeRoutes() {
    }

    static void register(ApiServer server) {
        server.route("user/sms_code", r -> smsCode(server, r));
        server.route("user/login", r -> login(server, r));
        server.route("app/version", r -> server.table("app_version").get(0));
        server.route("app/agreement", r -> agreement(server, r));
        server.route("config/goods_classes", r -> server.table("goods_classes"));
        server.route("config/applets", r -> server.table("applets_config").get(0));
        server.route("config/support_list",
                r -> ApiServer.MAPPER.valueToTree(server.select("support_texts", s -> ApiServer.eq(s, "type", r.param("type")))));
        server.route("config/activity", r -> currentActivity(server));
    }

    /** Issues a new 6-digit code for the number (replacing an earlier one); the user reads it. */
    private static JsonNode smsCode(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        String tel = r.param("tel");
        if (tel == null || !tel.matches("1[3-9]\\d{9}")) {
            throw new ApiServer.ApiError("0", "手机号格式不正确");
        }
        removeWhere(server.table("sms_codes"), "tel", tel);
        server.table("sms_codes").addObject().put("tel", tel).put("type", r.param("type"))
                .put("code", String.format("%06d", RANDOM.nextInt(1000000)));
        return null;
    }

    /**
     * type 3: the WeChat user of that unionid, created on first sign-in; type 1: the user of that
     * phone, created on first sign-in, once the code sent to it matches (a code serves once),
     * binding the WeChat openid when one comes; no type: the user of the session's token. Each
     * answers the user with a new token.
     */
    private static JsonNode login(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        ObjectNode user;
        if ("3".equals(r.param("type"))) {
            String unionId = r.param("unionid");
            if (unionId == null || unionId.isEmpty()) {
                throw new ApiServer.ApiError("-2", "微信授权失败，请重试");
            }
            user = findOrCreate(server, "unionid", unionId, r);
        } else if ("1".equals(r.param("type"))) {
            String tel = r.param("tel");
            List<JsonNode> codes = server.select("sms_codes", c -> ApiServer.eq(c, "tel", tel));
            if (codes.isEmpty() || !ApiServer.eq(codes.get(0), "code", r.param("code"))) {
                throw new ApiServer.ApiError("0", "验证码错误");
            }
            removeWhere(server.table("sms_codes"), "tel", tel);
            user = findOrCreate(server, "tel", tel, r);
            if (r.param("openid") != null) {
                user.put("openid", r.param("openid"));
            }
        } else {
            String userId = r.requireUser();
            user = (ObjectNode) server.find("users", "user_id", userId);
        }
        return user.deepCopy().put("token", server.signIn(user.path("user_id").asText()));
    }

    private static ObjectNode findOrCreate(ApiServer server, String field, String value, ApiServer.Request r) {
        List<JsonNode> found = server.select("users", u -> ApiServer.eq(u, field, value));
        if (!found.isEmpty()) {
            return (ObjectNode) found.get(0);
        }
        String nickname = r.param("nickname");
        if (nickname == null || nickname.isEmpty()) {
            nickname = "用户" + value.substring(Math.max(0, value.length() - 4));
        }
        ObjectNode user = server.table("users").addObject().put("user_id", server.nextId("users", "user_id", 1000))
                .put("nickname", nickname).put("head_img", r.param("head_img"));
        return user.put(field, value).put("is_vip", 0).put("dk_is_vip", 0);
    }

    private static JsonNode agreement(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        JsonNode page = server.find("agreements", "type", r.param("type"));
        if (page.isEmpty()) {
            throw new ApiServer.ApiError("0", "页面不存在");
        }
        return page;
    }

    /** The running activity (status "1"), or null when none runs. */
    private static JsonNode currentActivity(ApiServer server) {
        List<JsonNode> running = server.select("activities", a -> ApiServer.eq(a, "status", "1"));
        return running.isEmpty() ? null : running.get(0);
    }

    private static void removeWhere(ArrayNode table, String field, String value) {
        for (int i = table.size() - 1; i >= 0; i--) {
            if (ApiServer.eq(table.get(i), field, value)) {
                table.remove(i);
            }
        }
    }
}

/*
 * Part of the stand-in API backend (see ApiServer): the profile endpoints. A user's own profile
 * and its shop (merchant_) fields live on its "users" record, its stall's profile on its
 * "dk_users" record; field updates are stored there, and uploaded head and QR code images are
 * kept by the server, which answers their URL and serves them back.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Arrays;
import java.util.List;

final class ProfileRoutes {
    private static final List<String> USER_FIELDS = Arrays.asList("nickname", "tel", "wx", "qq", "sign",
            "merchant_nickname", "merchant_tel", "merchant_wx", "merchant_qq", "merchant_sign");
    private static final List<String> DK_FIELDS = Arrays.asList("nickname", "tel", "wx", "qq", "sign", "photo_link");

    private ProfileRoutes() {
    }

    static void register(ApiServer server) {
        // A user's profile; one's own (is_other 0) only when signed in.
        server.route("user/detail", r -> {
            if (!"1".equals(r.param("is_other"))) {
                r.requireUser();
            }
            return record(server, "users", r.param("user_id"), "用户不存在");
        });
        server.route("user/update", r -> update(r, record(server, "users", r.requireUser(), "用户不存在"), USER_FIELDS));
        server.route("user/upload_head", r -> uploadHead(server, r, "head_img"));
        server.route("user/upload_merchant_head", r -> uploadHead(server, r, "merchant_head_img"));
        server.route("dk/user_detail", r -> record(server, "dk_users", r.param("user_id"), "档口不存在"));
        server.route("dk/update", r -> update(r, record(server, "dk_users", r.requireUser(), "档口不存在"), DK_FIELDS));
        server.route("dk/upload_head", r -> {
            ObjectNode stall = record(server, "dk_users", r.requireUser(), "档口不存在");
            String url = upload(server, r);
            stall.put("head_img", url);
            record(server, "users", r.userId, "用户不存在").put("dk_head_img", url);
            return ApiServer.MAPPER.createObjectNode().put("head", url);
        });
        server.route("dk/upload_code", r -> {
            ObjectNode stall = record(server, "dk_users", r.requireUser(), "档口不存在");
            String url = upload(server, r);
            stall.put("photo_code", url);
            record(server, "users", r.userId, "用户不存在").put("photo_code", url);
            return ApiServer.MAPPER.createObjectNode().put("photo_code", url);
        });
    }

    private static ObjectNode record(ApiServer server, String table, String userId, String missing)
            throws ApiServer.ApiError {
        List<JsonNode> rows = server.select(table, row -> ApiServer.eq(row, "user_id", userId));
        if (rows.isEmpty()) {
            throw new ApiServer.ApiError("0", missing);
        }
        return (ObjectNode) rows.get(0);
    }

    /** Stores the given fields among those allowed; answers the record. */
    private static JsonNode update(ApiServer.Request r, ObjectNode record, List<String> allowed)
            throws ApiServer.ApiError {
        int saved = 0;
        for (String field : allowed) {
            if (r.param(field) != null) {
                record.put(field, r.param(field));
                saved++;
            }
        }
        if (saved == 0) {
            throw new ApiServer.ApiError("0", "没有要保存的资料");
        }
        return record;
    }

    /** Keeps the uploaded head as the signed-in user's field: the personal head or the shop's. */
    private static JsonNode uploadHead(ApiServer server, ApiServer.Request r, String field) throws ApiServer.ApiError {
        ObjectNode user = record(server, "users", r.requireUser(), "用户不存在");
        String url = upload(server, r);
        user.put(field, url);
        return ApiServer.MAPPER.createObjectNode().put("head", url);
    }

    /** Keeps the request's "file" part; answers its URL. */
    private static String upload(ApiServer server, ApiServer.Request r) throws ApiServer.ApiError {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            throw new ApiServer.ApiError("0", "请选择图片");
        }
        return server.saveFile("image.jpg", file);
    }
}

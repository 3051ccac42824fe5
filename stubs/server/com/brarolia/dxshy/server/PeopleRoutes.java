/*
 * Part of the stand-in for the app's API backend (see ApiServer): the people endpoints, a
 * merchant's header, following, a user's trends and categories, trend search by text or by
 * picture, reports and membership, computed from the store; and the stored files (trend pictures
 * and uploads) served back under /files/.
 */
package com.brarolia.dxshy.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class PeopleRoutes {
    /** Two pictures "look the same" when their 8x8 thumbnails differ by less than this per channel on average. */
    private static final double SAME_PICTURE = 12;
    private static final String[] AUTHOR_FIELDS = {"nickname", "head_img", "remark_name", "img_url", "guarantee_status",
            "content", "pass_status"};
    /** A shop's own fields: kept on its owner's user record as merchant_ fields, where ProfileRoutes saves them. */
    private static final String[] SHOP_FIELDS = {"sign", "wx", "tel", "qq"};

    private final ApiServer server;

    private PeopleRoutes(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        PeopleRoutes routes = new PeopleRoutes(server);
        server.route("user/head", routes::head);
        server.route("user/attention", routes::attention);
        server.route("user/report", routes::report);
        server.route("trend/user_list", routes::userTrends);
        server.route("trend/class_list", routes::classTrends);
        server.route("trend/classes", routes::classes);
        server.route("trend/search", routes::search);
        server.route("search/upload_image", routes::uploadImage);
        server.route("vip/open", routes::openVip);
    }

    /** A merchant's header: the user, their shop, counts from the store and the viewer's follow. */
    private JsonNode head(ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.param("user_id");
        JsonNode user = server.find("users", "user_id", userId);
        if (user.isEmpty()) {
            throw new ApiServer.ApiError("-1", "用户不存在");
        }
        JsonNode shop = server.find("shops", "user_id", userId);
        if (shop.path("is_vip").asInt() != 1) {
            throw new ApiServer.ApiError("-1", "该用户不是VIP会员");
        }
        ObjectNode head = ((ObjectNode) shop).deepCopy();
        for (String field : new String[]{"user_id", "nickname", "head_img"}) {
            head.set(field, user.get(field));
        }
        for (String field : SHOP_FIELDS) {
            head.put(field, user.path("merchant_" + field).asText(""));
        }
        head.remove("browse_num");
        head.put("start_new_dynamic_num", server.select("trends", t -> ApiServer.eq(t, "user_id", userId)).size());
        head.put("start_browse_num", shop.path("browse_num").asInt());
        head.put("start_total_attention_num", server.select("attentions", a -> ApiServer.eq(a, "target_id", userId)).size());
        head.put("is_attention", following(r.userId, userId) == null ? 0 : 1);
        return head;
    }

    private JsonNode following(String follower, String target) {
        List<JsonNode> rows = server.select("attentions",
                a -> ApiServer.eq(a, "user_id", follower) && ApiServer.eq(a, "target_id", target));
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Follows the user, or unfollows one already followed. */
    private JsonNode attention(ApiServer.Request r) throws ApiServer.ApiError {
        String me = r.requireUser();
        String target = r.param("user_id");
        JsonNode row = following(me, target);
        ArrayNode attentions = server.table("attentions");
        if (row == null) {
            attentions.addObject().put("user_id", me).put("target_id", target);
        } else {
            for (int i = 0; i < attentions.size(); i++) {
                if (attentions.get(i) == row) {
                    attentions.remove(i);
                    break;
                }
            }
        }
        return ApiServer.MAPPER.createObjectNode().put("is_attention", row == null ? 1 : 0);
    }

    /** Stores a report about a user. */
    private JsonNode report(ApiServer.Request r) throws ApiServer.ApiError {
        String me = r.requireUser();
        ArrayNode reports = server.table("reports");
        ObjectNode report = reports.addObject().put("id", server.nextId("reports", "id", 0))
                .put("reporter_id", me).put("user_id", r.param("user_id"))
                .put("reason", r.param("reason")).put("content", r.param("content"))
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        return ApiServer.MAPPER.createObjectNode().put("id", report.path("id").asText());
    }

    /**
     * A stored trend as the app's Trend: its pictures' URLs and its author's profile, with the
     * shop's sign and contacts where the author has set them.
     */
    static ObjectNode trendOf(ApiServer server, JsonNode stored) {
        ObjectNode trend = ((ObjectNode) stored).deepCopy();
        List<String> urls = new ArrayList<>();
        for (String name : stored.path("dynamic_img").asText("").split("\\|")) {
            if (!name.isEmpty()) {
                urls.add(name.contains("://") ? name : server.fileUrl(name));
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
        for (String field : SHOP_FIELDS) {
            JsonNode value = user.has("merchant_" + field) ? user.get("merchant_" + field) : user.get(field);
            if (value != null) {
                trend.set(field, value);
            }
        }
        return trend;
    }

    /** The rows, newest first, as trends, a page at a time. */
    private ArrayNode trendPage(List<JsonNode> rows, ApiServer.Request r) {
        rows.sort(Comparator.comparing((JsonNode t) -> t.path("refresh_time").asText()).reversed());
        ArrayNode out = ApiServer.MAPPER.createArrayNode();
        for (JsonNode t : ApiServer.page(rows, r)) {
            out.add(trendOf(server, t));
        }
        return out;
    }

    private JsonNode userTrends(ApiServer.Request r) {
        return trendPage(server.select("trends", t -> ApiServer.eq(t, "user_id", r.param("user_id"))), r);
    }

    private JsonNode classTrends(ApiServer.Request r) {
        return trendPage(server.select("trends",
                t -> ApiServer.eq(t, "dynamic_class_label_id", r.param("dynamic_class_label_id"))), r);
    }

    private JsonNode classes(ApiServer.Request r) {
        ArrayNode out = ApiServer.MAPPER.createArrayNode();
        out.addAll(server.select("trend_classes", c -> ApiServer.eq(c, "user_id", r.param("user_id"))));
        return out;
    }

    /**
     * A user's trends (everyone's when user_id is empty) whose text holds the keyword, or, with
     * image (a URL of a stored file), whose pictures look like that one.
     */
    private JsonNode search(ApiServer.Request r) throws ApiServer.ApiError {
        String userId = r.param("user_id");
        String keyword = r.param("keyword");
        String image = r.param("image");
        double[] wanted = null;
        if (image != null && !image.isEmpty()) {
            wanted = thumbnail(server.readFile(image.substring(image.lastIndexOf('/') + 1)));
            if (wanted == null) {
                throw new ApiServer.ApiError("-1", "图片无法识别");
            }
        } else if (keyword == null || keyword.trim().isEmpty()) {
            throw new ApiServer.ApiError("-1", "请输入关键词");
        }
        String word = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonNode> rows = new ArrayList<>();
        for (JsonNode t : server.select("trends", t -> userId == null || userId.isEmpty() || ApiServer.eq(t, "user_id", userId))) {
            if (wanted != null ? showsPicture(t, wanted)
                    : t.path("dynamic_title").asText("").toLowerCase(Locale.ROOT).contains(word)
                    || word.equals(t.path("dynamic_number").asText())) {
                rows.add(t);
            }
        }
        return trendPage(rows, r);
    }

    private boolean showsPicture(JsonNode trend, double[] wanted) {
        for (String name : trend.path("dynamic_img").asText("").split("\\|")) {
            double[] thumb = thumbnail(server.readFile(name));
            if (thumb == null) {
                continue;
            }
            double diff = 0;
            for (int i = 0; i < thumb.length; i++) {
                diff += Math.abs(thumb[i] - wanted[i]);
            }
            if (diff / thumb.length < SAME_PICTURE) {
                return true;
            }
        }
        return false;
    }

    /** The picture scaled to 8x8, as its RGB values; null when it is not a picture. */
    private static double[] thumbnail(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return null;
            }
            BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = small.createGraphics();
            g.drawImage(image, 0, 0, 8, 8, null);
            g.dispose();
            double[] rgb = new double[8 * 8 * 3];
            for (int i = 0; i < 64; i++) {
                int p = small.getRGB(i % 8, i / 8);
                rgb[i * 3] = (p >> 16) & 255;
                rgb[i * 3 + 1] = (p >> 8) & 255;
                rgb[i * 3 + 2] = p & 255;
            }
            return rgb;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores an uploaded picture (Base64 "image") and answers the URL it is served at. */
    private JsonNode uploadImage(ApiServer.Request r) throws ApiServer.ApiError {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(r.param("image") == null ? "" : r.param("image"));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw new ApiServer.ApiError("-1", "图片上传失败");
        }
        return ApiServer.MAPPER.createObjectNode().put("url", server.saveFile("search.img", bytes));
    }

    /** Makes the signed-in user a member once the payment provider says the order is paid. */
    private JsonNode openVip(ApiServer.Request r) throws ApiServer.ApiError {
        String me = r.requireUser();
        server.usePaidOrder(r.param("order_id"), me);
        JsonNode user = server.find("users", "user_id", me);
        if (user.isEmpty()) {
            throw new ApiServer.ApiError("-1", "用户不存在");
        }
        return ((ObjectNode) user).put("is_member", 1);
    }
}

// Campus backend stand-in: the IM chat's request ids: the user directory the friend search and
// contact details read, the group rooms of a user and their members, and the record of sent chat messages.
package campus.server.rids;

import campus.server.Answers;
import campus.server.ApiError;
import campus.server.Registry;
import campus.server.Request;
import campus.server.RidModule;
import campus.server.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

public class ImRids implements RidModule {

    @Override
    public void register(Registry r) {
        r.rid("findFriendsByUser", this::findFriends);
        r.rid("showPersonBaseInfo", this::personInfo);
        r.rid("getGroupsByPerson", this::groupsOfPerson);
        r.rid("showMembersByRoomid", this::roomMembers);
        r.rid("sendChatMessage", this::recordMessage);
    }

    /** A user of the account store as the chat directory shows them. */
    private static JsonObject person(Store store, JsonObject user) {
        JsonObject role = user.getAsJsonObject("role");
        JsonObject school = store.object("school");
        JsonObject p = new JsonObject();
        p.addProperty("YHBH", Store.str(user, "yhbh"));
        p.addProperty("XM", Store.str(role, "ROLE_USERNAME"));
        p.addProperty("NC", Store.str(role, "NICKNAME"));
        p.addProperty("TXDZ", Store.str(role, "HEADIMAGE"));
        p.addProperty("SDS_CODE", Store.str(school, "schoolCode"));
        p.addProperty("SCODE", Store.str(school, "schoolCode"));
        p.addProperty("SDSNAME", Store.str(school, "schoolName"));
        p.addProperty("CSDM", Store.str(role, "CSDM"));
        p.addProperty("XBM", "女".equals(Store.str(role, "XB")) ? "2" : "1");
        p.addProperty("FLOWERSNUMBER", Store.str(role, "SBIFLOWERSNUMBER"));
        p.addProperty("JID", (Store.str(school, "schoolCode") + "_" + Store.str(user, "yhbh")).toLowerCase(Locale.ROOT));
        return p;
    }

    /** The user id part of a chat id: "cloudtop_20230001@domain" or "20230001@domain" give "20230001". */
    private static String userId(String id) {
        String s = id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
        return s.contains("_") ? s.substring(s.indexOf('_') + 1) : s;
    }

    private JsonObject findFriends(Request req, Store store) throws ApiError {
        String key = req.require("searchkey", "请输入搜索内容");
        int page = Math.max(1, Integer.parseInt(req.param("page").isEmpty() ? "1" : req.param("page")));
        int size = Integer.parseInt(req.param("pageCount").isEmpty() ? "20" : req.param("pageCount"));
        JsonArray found = new JsonArray();
        for (JsonElement e : store.list("users")) {
            JsonObject p = person(store, e.getAsJsonObject());
            if (Store.str(p, "XM").contains(key) || Store.str(p, "NC").contains(key) || Store.str(p, "YHBH").contains(key)) {
                found.add(p);
            }
        }
        JsonArray pageRows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            pageRows.add(found.get(i));
        }
        return Answers.ok(pageRows.toString());
    }

    private JsonObject personInfo(Request req, Store store) throws ApiError {
        JsonObject user = store.find("users", "yhbh", userId(req.require("userid", "缺少用户")));
        if (user == null) {
            return Answers.ok("");
        }
        return Answers.ok(person(store, user).toString());
    }

    private JsonObject groupsOfPerson(Request req, Store store) throws ApiError {
        String user = userId(req.require("userid", "缺少用户"));
        JsonArray groups = new JsonArray();
        for (JsonElement e : store.list("chatGroups")) {
            JsonObject g = e.getAsJsonObject();
            for (JsonElement m : g.getAsJsonArray("members")) {
                if (m.getAsString().equalsIgnoreCase(user)) {
                    JsonObject row = g.deepCopy();
                    row.remove("members");
                    groups.add(row);
                }
            }
        }
        return Answers.ok(groups);
    }

    private JsonObject roomMembers(Request req, Store store) throws ApiError {
        JsonObject group = store.find("chatGroups", "ROOMJID", req.require("roomid", "缺少群组"));
        JsonArray members = new JsonArray();
        if (group != null) {
            for (JsonElement m : group.getAsJsonArray("members")) {
                JsonObject user = store.find("users", "yhbh", m.getAsString());
                if (user != null) {
                    members.add(person(store, user));
                }
            }
        }
        return Answers.ok(members);
    }

    private JsonObject recordMessage(Request req, Store store) throws ApiError {
        JsonObject m = new JsonObject();
        m.addProperty("chatType", req.require("chatType", "缺少消息类型"));
        m.addProperty("fromUser", req.require("fromUser", "缺少发送人"));
        m.addProperty("toUser", req.require("toUser", "缺少接收人"));
        m.addProperty("content", req.param("content"));
        m.addProperty("msgType", req.param("msgType"));
        synchronized (store) {
            store.list("chatMessages").add(m);
        }
        return Answers.ok();
    }
}

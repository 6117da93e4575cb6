package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

/**
 * The message side of the stub server, kept per server: received, favourite and sent lists, read
 * state, deleting, blacklist, reports, emoticons and sending (to an ID, or to a phone whose user
 * gets it now or once the phone is bound). Every row has its own cid from one counter: the
 * sender's sent row and the receiver's inbox row are separate rows. Lists are newest first, paged
 * by pageSize with a cursor: next is the key of the last row given when more follow, else 0.
 * Messages are anonymous: a received row's sendName is empty.
 */
public class Messages {
    /** Emoticons shipped as stubs/server/files/emotion_<ceId>.png. */
    private static final int EMOTION_COUNT = 6;
    private static final String[] AVATAR_COLORS = {"FFBACE", "AAC7FF", "93D29F", "FBCF87"};
    private static final int AVATAR_INDEX_COUNT = 8;
    private static final Map<StubServer, Messages> sInstances = Collections.synchronizedMap(new HashMap<>());

    /** Rows per page of every list. */
    public volatile int pageSize = 20;

    private final StubServer mServer;
    private final List<Row> mRows = new ArrayList<>();
    /** Messages to phones that no user has yet. */
    private final List<Row> mPending = new ArrayList<>();
    /** "receiver uId:sender uId" pairs. */
    private final Set<String> mBlacklist = new HashSet<>();
    /** Reported inbox rows. */
    public final List<Row> reports = new ArrayList<>();
    private final Map<Integer, String> mEmotions = new LinkedHashMap<>();
    private int mNextCid = 1;
    private int mNextFavoriteSeq = 1;

    /** One message in one user's list. */
    public static class Row {
        public int cId;
        /** True in the sender's sent list, false in the receiver's inbox (or pending). */
        public boolean sent;
        public long ownerUid;
        public long senderUid;
        public String text;
        public int ceId;
        public int firstTime;
        public boolean read;
        /** Order of favouriting, 0 when not a favourite. */
        public int favoriteSeq;
        public String shareUrl;
        /** 1 to a user (recvUid), 2 to a phone (recvPhone, recvPhoneName). */
        public int sendType;
        public long recvUid;
        public long recvPhone;
        public String recvPhoneName;
    }

    private Messages(StubServer server) {
        mServer = server;
        for (int i = 1; i <= EMOTION_COUNT; i++) {
            String name = "emotion_" + i + ".png";
            if (server.resource(name) != null) {
                mEmotions.put(i, server.resourceUrl(name));
            }
        }
    }

    public static Messages of(StubServer server) {
        return sInstances.get(server);
    }

    public static void register(StubServer server) {
        Messages m = new Messages(server);
        sInstances.put(server, m);
        server.mobileBound.add(m::deliverPending);
        server.route("message/recv/list", req -> m.recvList(req.user(), (int) req.num("next")));
        server.route("message/favorites/list", req -> m.favoritesList(req.user(), (int) req.num("next")));
        server.route("message/send/list", req -> m.sendList(req.user(), (int) req.num("next")));
        server.route("message/read", req -> m.setRead(req.user(), (int) req.num("cidLast"), req.body.get("cids")));
        server.route("message/recv/newnum", req -> m.newNum(req.user(), (int) req.num("cidLast")));
        server.route("message/favorites/add", req -> m.setFavorite(req.user(), (int) req.num("cid"), true));
        server.route("message/favorites/delete", req -> m.setFavorite(req.user(), (int) req.num("cid"), false));
        server.route("message/recv/delete", req -> m.remove(m.row(req.user(), (int) req.num("cid"), false)));
        server.route("message/send/delete", req -> m.remove(m.row(req.user(), (int) req.num("cid"), true)));
        server.route("message/black/add", req -> m.addBlack(m.row(req.user(), (int) req.num("cid"), false)));
        server.route("message/report", req -> m.report(m.row(req.user(), (int) req.num("cid"), false)));
        server.route("message/emotion/list", req -> m.emotionList());
        server.route("message/send", m::send);
    }

    private Object recvList(User me, int next) {
        Map<String, Object> page = page(inbox(me, r -> true), r -> r.cId, next);
        page.put("unreadCount", inbox(me, r -> !r.read).size());
        return page;
    }

    private Object favoritesList(User me, int next) {
        List<Row> rows = inbox(me, r -> r.favoriteSeq > 0);
        rows.sort((a, b) -> b.favoriteSeq - a.favoriteSeq);
        Map<String, Object> page = page(rows, r -> r.favoriteSeq, next);
        page.put("unreadCount", 0);
        return page;
    }

    private Object sendList(User me, int next) {
        List<Row> rows = new ArrayList<>();
        for (Row r : mRows) {
            if (r.sent && r.ownerUid == me.uId) {
                rows.add(0, r);
            }
        }
        Map<String, Object> page = page(rows, r -> r.cId, next);
        page.put("unreadCount", 0);
        return page;
    }

    /** Marks the given inbox rows read; answers the unread count up to cidLast (all when 0). */
    private Object setRead(User me, int cidLast, JsonElement cids) {
        if (cids != null && cids.isJsonArray()) {
            for (JsonElement cid : (JsonArray) cids) {
                for (Row r : inbox(me, r -> r.cId == cid.getAsInt())) {
                    r.read = true;
                }
            }
        }
        return Collections.singletonMap("unReadNum", inbox(me, r -> !r.read && (cidLast <= 0 || r.cId <= cidLast)).size());
    }

    private Object newNum(User me, int cidLast) {
        return Collections.singletonMap("msgNewNum", inbox(me, r -> r.cId > cidLast).size());
    }

    private Object setFavorite(User me, int cid, boolean favorite) throws ApiError {
        Row r = row(me, cid, false);
        if (favorite != r.favoriteSeq > 0) {
            r.favoriteSeq = favorite ? mNextFavoriteSeq++ : 0;
        }
        return null;
    }

    private Object remove(Row r) {
        mRows.remove(r);
        return null;
    }

    /** Removes the message and drops the sender's later messages to this receiver. */
    private Object addBlack(Row r) {
        mBlacklist.add(r.ownerUid + ":" + r.senderUid);
        return remove(r);
    }

    private Object report(Row r) {
        reports.add(r);
        return remove(r);
    }

    private Object emotionList() {
        List<Object> list = new ArrayList<>();
        for (int ceId : mEmotions.keySet()) {
            list.add(emotion(ceId));
        }
        return Collections.singletonMap("list", list);
    }

    /**
     * Sends to the user with idNum, or else to the phone (name as the sender calls the contact).
     * Answers the sender's new sent row.
     */
    private Object send(Req req) throws ApiError {
        User me = req.user();
        Row msg = new Row();
        msg.sent = true;
        msg.ownerUid = me.uId;
        msg.senderUid = me.uId;
        msg.text = req.str("text");
        msg.ceId = (int) req.num("ceId");
        msg.firstTime = (int) (System.currentTimeMillis() / 1000);
        String idNum = req.str("idNum");
        User to;
        if (idNum != null) {
            to = mServer.users.byIdNum(idNum);
            if (to == null) {
                throw new ApiError(1, "该用户不存在");
            }
            msg.sendType = 1;
            msg.recvUid = to.uId;
        } else {
            String phone = req.str("phone");
            if (phone == null || !phone.matches("\\d{1,18}")) {
                throw new ApiError(1, "手机号不正确");
            }
            msg.sendType = 2;
            msg.recvPhone = Long.parseLong(phone);
            msg.recvPhoneName = req.str("name");
            to = mServer.users.byMobile(msg.recvPhone);
        }
        msg.cId = mNextCid++;
        mRows.add(msg);
        if (to != null) {
            deliver(msg, to);
        } else {
            mPending.add(msg);
        }
        return entity(msg);
    }

    /** Called when a user gets a mobile: messages waiting for it arrive now. */
    private void deliverPending(User user) {
        for (Row msg : new ArrayList<>(mPending)) {
            if (msg.recvPhone == user.mobile) {
                mPending.remove(msg);
                deliver(msg, user);
            }
        }
    }

    /** Puts a copy of the sent message in the receiver's inbox, unless the sender is blacklisted. */
    private void deliver(Row msg, User to) {
        if (mBlacklist.contains(to.uId + ":" + msg.senderUid)) {
            return;
        }
        Row r = new Row();
        r.cId = mNextCid++;
        r.ownerUid = to.uId;
        r.senderUid = msg.senderUid;
        r.text = msg.text;
        r.ceId = msg.ceId;
        r.firstTime = msg.firstTime;
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>匿名留言</p><p>" + escape(r.text) + "</p></body></html>";
        r.shareUrl = mServer.putFile("message_" + r.cId + ".html", html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        mRows.add(r);
    }

    /** The caller's inbox (sent false) or sent (sent true) row with this cid. */
    private Row row(User me, int cid, boolean sent) throws ApiError {
        for (Row r : mRows) {
            if (r.cId == cid && r.sent == sent && r.ownerUid == me.uId) {
                return r;
            }
        }
        throw new ApiError(1, "留言不存在");
    }

    /** The user's inbox rows that match, newest first. */
    private List<Row> inbox(User me, Predicate<Row> filter) {
        List<Row> rows = new ArrayList<>();
        for (Row r : mRows) {
            if (!r.sent && r.ownerUid == me.uId && filter.test(r)) {
                rows.add(0, r);
            }
        }
        return rows;
    }

    /** One page of rows (sorted by key, highest first) whose key is below next (any when 0). */
    private Map<String, Object> page(List<Row> rows, ToIntFunction<Row> key, int next) {
        List<Object> list = new ArrayList<>();
        int lastKey = 0;
        boolean more = false;
        for (Row r : rows) {
            if (next > 0 && key.applyAsInt(r) >= next) {
                continue;
            }
            if (list.size() == pageSize) {
                more = true;
                break;
            }
            list.add(entity(r));
            lastKey = key.applyAsInt(r);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("list", list);
        page.put("next", more ? lastKey : 0);
        return page;
    }

    /** A row as the app's MessageEntity. */
    private Map<String, Object> entity(Row r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cId", r.cId);
        m.put("text", r.text);
        m.put("firstTime", r.firstTime);
        m.put("emoticonInfo", emotion(r.ceId));
        m.put("avatarColor", AVATAR_COLORS[(int) (r.senderUid % AVATAR_COLORS.length)]);
        m.put("avatarIndex", (int) (r.senderUid % AVATAR_INDEX_COUNT));
        if (r.sent) {
            m.put("sendType", r.sendType);
            if (r.sendType == 2) {
                m.put("recvPhone", r.recvPhone);
                m.put("recvPhoneName", r.recvPhoneName);
            } else {
                m.put("uIdRecvUserInfo", userInfo(mServer.users.byUid(r.recvUid)));
            }
        } else {
            m.put("sendName", "");
            m.put("isRead", r.read ? 1 : 0);
            m.put("isFavorites", r.favoriteSeq > 0 ? 1 : 0);
            Map<String, Object> share = new LinkedHashMap<>();
            share.put("title", "匿名留言");
            share.put("text", r.text);
            share.put("url", r.shareUrl);
            m.put("shareInfo", share);
        }
        return m;
    }

    private Map<String, Object> emotion(int ceId) {
        if (!mEmotions.containsKey(ceId)) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ceId", ceId);
        m.put("url", mEmotions.get(ceId));
        return m;
    }

    private static Map<String, Object> userInfo(User u) {
        if (u == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uId", u.uId);
        m.put("idNum", u.idNum);
        m.put("nickName", u.nickName);
        m.put("avatar", u.avatar);
        return m;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

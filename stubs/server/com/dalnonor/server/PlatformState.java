// Part of the platform server stand-in (tests and the start only): its routes and their in-memory
// state.
package com.dalnonor.server;

import com.dalnonor.server.PlatformServer.Refusal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Apps, games, users, sessions and scores of one PlatformServer. Every answer is built from
 * this state and the request's params. Callers hold the server's lock.
 */
final class PlatformState {

    /** The games' tags; a tag's id is its index here plus one. */
    static final String[] TAGS = {"休闲", "益智", "动作", "跑酷", "射击", "消除"};
    /** Percent of a 打榜 game's globalTotalReward for ranks 1, 2, 3. */
    static final int[] SHARES = {50, 30, 20};

    static final class Game {
        final long id;
        final String name, icon, image, url, desc, rewardDesc;
        final boolean daBang, bounty, online, newHand;
        final long globalTotalReward, rewardAmount, taskScore;
        final List<String> tags = new ArrayList<>(), rules = new ArrayList<>();
        long likeCount, opens, scores;

        Game(long id) {
            this.id = id;
            name = "游戏" + id;
            icon = "/img/game" + id + "_icon.png";
            image = "/img/game" + id + ".png";
            url = "https://games.sdk-service.example/game" + id + "/index.html";
            desc = name + "：在限定时间内取得尽可能高的分数。";
            daBang = id % 3 == 1;
            bounty = id % 3 == 2;
            online = id % 4 == 0;
            newHand = id % 5 == 1;
            globalTotalReward = daBang ? 1000 * (1 + id % 5) : 0;
            rewardAmount = bounty ? 100 + 50 * (id % 7) : 0;
            taskScore = bounty ? 500 * (1 + id % 4) : 0;
            rewardDesc = daBang ? "奖池" + globalTotalReward + "，昨日第1名得50%，第2名30%，第3名20%"
                    : bounty ? "单局达到" + taskScore + "分可得" + rewardAmount : "";
            int t = (int) (id % TAGS.length);
            tags.add(TAGS[t]);
            tags.add(TAGS[(t + 1) % TAGS.length]);
            if (id % 2 == 0) tags.add(TAGS[(t + 3) % TAGS.length]);
            rules.add("每局从零分开始，得分越高越好");
            rules.add("每天只计当日最好成绩");
            if (daBang) rules.add("每日24点按排名发放奖池奖励");
        }
    }

    static final class User {
        final String appId, uid;
        String nickname, headImgUrl, token, realName, idNumber;
        final Map<Long, String> gameData = new HashMap<>();
        final Map<Long, PlayTimeReward> playRewards = new HashMap<>();

        User(String appId, String uid) {
            this.appId = appId;
            this.uid = uid;
        }
    }

    /** An opened game (checkOpenGame) or an issued score record (submitOpenGame); done = closed or used. */
    static final class Session {
        final long id, gameId;
        final User user;
        boolean done;

        Session(long id, long gameId, User user) {
            this.id = id;
            this.gameId = gameId;
            this.user = user;
        }
    }

    /** Serialised as PlayTimeRewardInfo; givenAt is transient, so Gson leaves it out. */
    static final class PlayTimeReward {
        long gameId, playTime, rewardAmount;
        boolean received;
        String refreshKey;
        transient long givenAt;
    }

    private final Map<String, String> apps = new LinkedHashMap<>();
    private final Map<Long, Game> games = new LinkedHashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<Long, Session> sessions = new LinkedHashMap<>();
    private final Map<Long, Session> records = new HashMap<>();
    private Map<Long, Map<User, Long>> today = new HashMap<>();
    private Map<Long, Map<User, Long>> yesterday = new HashMap<>();
    private final Map<String, Long> actions = new HashMap<>();
    private long nextId = 1;
    private int playTimeSeconds = 30;

    PlatformState() {
        for (long id = 1; id <= 24; id++) games.put(id, new Game(id));
    }

    void registerApp(String appId, String appSign) {
        apps.put(appId, appSign);
    }

    void nextDay() {
        yesterday = today;
        today = new HashMap<>();
    }

    void setPlayTimeSeconds(int seconds) {
        playTimeSeconds = seconds;
    }

    // ---------- sign ----------

    /**
     * The sign must be that of the app the request names, or of any app when it names none known.
     * The reports are not checked: the client sends them unsigned.
     */
    void checkSign(String path, Map<String, String> params) {
        if (path.startsWith("/nfgame/")) return;
        String named;
        if (path.endsWith("/security/platformLogin")) {
            named = apps.get(params.get("appId"));
        } else {
            User user = tokens.get(params.get("token"));
            named = user == null ? null : apps.get(user.appId);
        }
        String sign = params.get("sign");
        Collection<String> keys = named != null ? Collections.singleton(named) : apps.values();
        for (String key : keys) {
            if (sign != null && sign.equals(sign(params, key))) return;
        }
        throw new Refusal(401, "签名错误");
    }

    /** md5 hex of "k1=v1&...&key=appSign" over the params but sign, sorted by key. */
    static String sign(Map<String, String> params, String appSign) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(appSign);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- routes ----------

    void register(PlatformServer server) {
        String api = "/play-sdk/api/games/", userApi = "/play-sdk/api/user/";
        server.route("/play-sdk/security/platformLogin", this::login);
        server.route("/play-sdk/api/platform/getConfig", p -> obj("currencyUnit", "Money"));

        server.route(api + "getEndlessMoreGames", p -> page(p, g -> true, this::gameItem));
        server.route(api + "rewardGamePageList", p -> page(p, g -> g.bounty, this::rewardInfo));
        server.route(api + "getGoodGamesFeatured", p -> page(p, g -> true, this::rewardInfo));
        server.route(api + "daBangGamePageList", p -> page(p, g -> g.daBang, this::gameInfo));
        server.route(api + "getPageOnlineGames", p -> page(p, g -> g.online,
                g -> item(g, "onlineUserCount", playing(g.id).size())));
        server.route(api + "pageGamesByTag", p -> {
            int tag = (int) num(p, "gameTagId");
            String name = tag >= 1 && tag <= TAGS.length ? TAGS[tag - 1] : null;
            return page(p, g -> g.tags.contains(name), g -> obj("gameId", g.id));
        });
        server.route(api + "getNewHandMustPlayGames", p -> all().filter(g -> g.newHand).map(this::gameItem)
                .collect(Collectors.toList()));
        server.route(api + "getWeekHotGames", this::recommend);
        server.route(api + "getDailyRecommendGames", this::recommend);
        server.route(api + "getThisWeekHighRewardGames", p -> {
            List<Game> list = all().filter(g -> g.bounty)
                    .sorted(Comparator.comparingLong((Game g) -> -g.rewardAmount).thenComparingLong(g -> g.id))
                    .limit(Math.max(0, num(p, "count"))).collect(Collectors.toList());
            return obj("games", list.stream().map(this::rewardInfo).collect(Collectors.toList()));
        });
        server.route(api + "getGameCenterBanner", p -> all().limit(Math.max(0, num(p, "maxCount")))
                .map(g -> obj("gameId", g.id, "imageUrl", g.image, "title", g.name)).collect(Collectors.toList()));
        server.route(api + "gameDetail", this::gameDetail);
        server.route(api + "getRanking", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map.Entry<User, Long>> board = board(today, game(p).id);
            for (int i = 0; i < board.size(); i++) {
                User u = board.get(i).getKey();
                list.add(obj("userId", u.uid, "nickName", u.nickname, "headImgUrl", u.headImgUrl,
                        "score", board.get(i).getValue()));
            }
            return list;
        });
        server.route(api + "getRewardUserCount", p -> {
            long id = game(p).id;
            Set<User> attended = new LinkedHashSet<>(today.getOrDefault(id, Collections.emptyMap()).keySet());
            attended.addAll(yesterday.getOrDefault(id, Collections.emptyMap()).keySet());
            return (long) attended.size();
        });
        server.route(api + "getPlayingGameUserHeaders", p -> playing(game(p).id).stream()
                .map(u -> u.headImgUrl).collect(Collectors.toList()));

        server.route(userApi + "checkOpenGame", this::checkOpenGame);
        server.route(userApi + "submitCloseGame", this::submitCloseGame);
        server.route(userApi + "submitOpenGame", p -> {
            User u = user(p);
            Session record = new Session(nextId++, game(p).id, u);
            records.put(record.id, record);
            return obj("scoreRecordId", record.id);
        });
        server.route(userApi + "saveRealNameInfo", p -> {
            User u = user(p);
            if (blank(p.get("realName")) || blank(p.get("idNumber"))) throw new Refusal(1002, "实名信息不完整");
            u.realName = p.get("realName");
            u.idNumber = p.get("idNumber");
            return null;
        });

        server.route(api + "submitRanking", this::submitRanking);
        server.route(api + "userScoreRank", p -> {
            User u = user(p);
            long id = game(p).id;
            return obj("score", today.getOrDefault(id, Collections.emptyMap()).getOrDefault(u, 0L),
                    "rank", rankOf(board(today, id), u));
        });
        server.route(api + "saveUserGameData", p -> {
            User u = user(p);
            u.gameData.put(game(p).id, p.get("gameData"));
            return null;
        });
        server.route(api + "getUserGameData", p -> {
            User u = user(p);
            long id = game(p).id;
            return obj("gameData", u.gameData.get(id));
        });
        server.route(api + "likeGame", p -> {
            user(p);
            game(p).likeCount++;
            return null;
        });
        server.route(api + "submitUserAction", p -> {
            user(p);
            int action = (int) num(p, "action");
            return obj("action", action, "count", actions.merge(game(p).id + "/" + action, 1L, Long::sum));
        });
        server.route(api + "playTimeReward/getInfo", p -> {
            User u = user(p);
            return u.playRewards.computeIfAbsent(game(p).id, this::newPlayReward);
        });
        server.route(api + "playTimeReward/receive", this::receivePlayReward);
        server.route(api + "playTimeReward/refresh", p -> {
            User u = user(p);
            long id = game(p).id;
            PlayTimeReward reward = u.playRewards.get(id);
            if (reward == null || !reward.refreshKey.equals(p.get("refreshKey"))) {
                throw new Refusal(1008, "无效的refreshKey");
            }
            reward = newPlayReward(id);
            u.playRewards.put(id, reward);
            return reward;
        });
        server.route("/play-sdk/api/daBang/getUserYesterdayDaBangReward", p -> {
            User u = user(p);
            Game g = game(p);
            int rank = rankOf(board(yesterday, g.id), u);
            return obj("error", false, "hasAttend", rank > 0, "message",
                    rank > 0 ? "昨日第" + rank + "名，获得奖励" + reward(g, rank) : "昨日未参与打榜");
        });

        for (String report : new String[]{"/nfgame/gameError", "/nfgame/playAction", "/nfgame/playAd"}) {
            server.route(report, p -> null);
        }
    }

    private Object login(Map<String, String> p) {
        String appId = p.get("appId"), uid = p.get("uid");
        if (appId == null || !apps.containsKey(appId)) throw new Refusal(1003, "应用不存在");
        if (blank(uid)) throw new Refusal(1004, "缺少uid");
        User u = users.computeIfAbsent(appId + "\n" + uid, k -> new User(appId, uid));
        u.nickname = p.get("nickname");
        u.headImgUrl = p.get("headerImgUrl");
        if (u.token != null) tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return obj("uid", u.uid, "nickname", u.nickname, "headImgUrl", u.headImgUrl, "gender", 0, "token", u.token);
    }

    private Object recommend(Map<String, String> p) {
        return all().sorted(Comparator.comparingLong((Game g) -> -(g.opens + g.scores)).thenComparingLong(g -> g.id))
                .limit(Math.max(0, num(p, "count")))
                .map(g -> item(g, "playCount", g.opens + g.scores)).collect(Collectors.toList());
    }

    private Object gameDetail(Map<String, String> p) {
        Game g = game(p);
        User u = tokens.get(p.get("token"));
        return item(g, "gameDesc", g.desc, "gameImgUrl", g.image, "gameRules", g.rules, "gameTags", g.tags,
                "globalTotalReward", g.globalTotalReward, "likeCount", g.likeCount,
                "playingUserCount", playing(g.id).size(),
                "myTodayRank", myRank(g, today, u), "myYesterdayRank", myRank(g, yesterday, u),
                "todayRank", daBangRank(g, today), "yesterdayRank", daBangRank(g, yesterday),
                "realTimeLeft", realTimeLeft(), "rewardDesc", g.rewardDesc,
                "rewardAmount", g.rewardAmount, "taskScore", g.taskScore);
    }

    private Object checkOpenGame(Map<String, String> p) {
        User u = user(p);
        Game g = game(p);
        Session session = new Session(nextId++, g.id, u);
        sessions.put(session.id, session);
        g.opens++;
        return obj("canOpen", true, "gameUrl", g.url, "openGameId", session.id, "message", "");
    }

    private Object submitCloseGame(Map<String, String> p) {
        User u = user(p);
        Session session = sessions.get(num(p, "openGameId"));
        if (session == null || session.user != u || session.done) throw new Refusal(1005, "无效的游戏");
        session.done = true;
        return null;
    }

    private Object submitRanking(Map<String, String> p) {
        User u = user(p);
        Game g = game(p);
        Session record = records.get(num(p, "scoreRecordId"));
        if (record == null || record.user != u || record.gameId != g.id || record.done) {
            throw new Refusal(1001, "无效的成绩记录");
        }
        record.done = true;
        long score = num(p, "score");
        Map<User, Long> day = today.computeIfAbsent(g.id, k -> new LinkedHashMap<>());
        long best = day.merge(u, score, Math::max);
        g.scores++;
        return obj("score", score, "bestScore", best, "rank", rankOf(board(today, g.id), u));
    }

    private Object receivePlayReward(Map<String, String> p) {
        User u = user(p);
        PlayTimeReward reward = u.playRewards.get(game(p).id);
        if (reward != null && reward.received) throw new Refusal(1007, "奖励已领取");
        if (reward == null || System.currentTimeMillis() - reward.givenAt < reward.playTime * 1000) {
            throw new Refusal(1006, "游戏时长不足");
        }
        reward.received = true;
        return reward;
    }

    private PlayTimeReward newPlayReward(long gameId) {
        PlayTimeReward reward = new PlayTimeReward();
        reward.gameId = gameId;
        reward.playTime = playTimeSeconds;
        reward.rewardAmount = 10;
        reward.refreshKey = UUID.randomUUID().toString().replace("-", "");
        reward.givenAt = System.currentTimeMillis();
        return reward;
    }

    // ---------- helpers ----------

    private Stream<Game> all() {
        return games.values().stream();
    }

    private Game game(Map<String, String> p) {
        Game g = games.get(num(p, "gameId"));
        if (g == null) throw new Refusal(404, "游戏不存在");
        return g;
    }

    private User user(Map<String, String> p) {
        User u = tokens.get(p.get("token"));
        if (u == null) throw new Refusal(403, "请先登录");
        return u;
    }

    /** Users with an open session of the game, the most recent opener first. */
    private List<User> playing(long gameId) {
        List<Session> list = new ArrayList<>(sessions.values());
        Collections.reverse(list);
        Set<User> users = new LinkedHashSet<>();
        for (Session s : list) {
            if (s.gameId == gameId && !s.done) users.add(s.user);
        }
        return new ArrayList<>(users);
    }

    /** The day's bests of the game, score descending. */
    private static List<Map.Entry<User, Long>> board(Map<Long, Map<User, Long>> day, long gameId) {
        List<Map.Entry<User, Long>> list = new ArrayList<>(day.getOrDefault(gameId, Collections.emptyMap()).entrySet());
        list.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** 1-based, 0 when the user has no score on the board. */
    private static int rankOf(List<Map.Entry<User, Long>> board, User u) {
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i).getKey() == u) return i + 1;
        }
        return 0;
    }

    private static long reward(Game g, int rank) {
        return rank >= 1 && rank <= SHARES.length ? g.globalTotalReward * SHARES[rank - 1] / 100 : 0;
    }

    private static Map<String, Object> rankItem(Game g, Map.Entry<User, Long> e, int rank) {
        return obj("nickName", e.getKey().nickname, "headImgUrl", e.getKey().headImgUrl, "score", e.getValue(),
                "reward", reward(g, rank), "rankIndex", rank);
    }

    private static List<Map<String, Object>> daBangRank(Game g, Map<Long, Map<User, Long>> day) {
        List<Map.Entry<User, Long>> board = board(day, g.id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < board.size(); i++) list.add(rankItem(g, board.get(i), i + 1));
        return list;
    }

    private static Map<String, Object> myRank(Game g, Map<Long, Map<User, Long>> day, User u) {
        List<Map.Entry<User, Long>> board = board(day, g.id);
        int rank = u == null ? 0 : rankOf(board, u);
        return rank == 0 ? null : rankItem(g, board.get(rank - 1), rank);
    }

    private Object page(Map<String, String> p, Predicate<Game> which, Function<Game, Map<String, Object>> shape) {
        int index = (int) num(p, "pageIndex"), size = (int) num(p, "pageSize");
        long from = (Math.max(index, 1) - 1L) * Math.max(size, 0);
        List<Map<String, Object>> list = all().filter(which).skip(from).limit(Math.max(size, 0))
                .map(shape).collect(Collectors.toList());
        return obj("list", list);
    }

    private Map<String, Object> gameItem(Game g) {
        return item(g, "playingUserCount", playing(g.id).size());
    }

    private Map<String, Object> rewardInfo(Game g) {
        return item(g, "gameDesc", g.desc, "rewardAmount", g.rewardAmount, "taskScore", g.taskScore,
                "playingUserCount", playing(g.id).size());
    }

    private Map<String, Object> gameInfo(Game g) {
        return item(g, "gameImgUrl", g.image, "globalTotalReward", g.globalTotalReward,
                "playingUserCount", playing(g.id).size(), "realTimeLeft", realTimeLeft());
    }

    /** gameId, gameName and gameIcon, then the given pairs. */
    private static Map<String, Object> item(Game g, Object... more) {
        Map<String, Object> m = obj("gameId", g.id, "gameName", g.name, "gameIcon", g.icon);
        m.putAll(obj(more));
        return m;
    }

    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put((String) pairs[i], pairs[i + 1]);
        return m;
    }

    /** Seconds until the end of today, local time. */
    private static long realTimeLeft() {
        ZonedDateTime now = ZonedDateTime.now();
        return Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay(now.getZone())).getSeconds();
    }

    private static long num(Map<String, String> p, String key) {
        try {
            return Long.parseLong(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}

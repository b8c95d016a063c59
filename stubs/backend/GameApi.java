/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the game area.
 *
 * The game's catalogue, units and stages come from data.json (books, their chapters as units, the
 * chapters' knowledge points and rules) and game.json (stages per unit, time, star marks, set
 * size). Progress (best score and stars per stage, the book last played) is kept in memory per
 * player: the signed-in user (U-Token), or else the device (did), as the app plays signed out too.
 * A finished stage is not written to server.records(): module_mine's history lists checks (1),
 * exams (2) and quizzes (3) only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

class GameApi {
    static final int CODE_BAD_REQUEST = 400;
    static final int CODE_LOCKED = 403;

    private static final String PATH = "/kousuan/question/v1/";

    /** A player's best result on one stage. */
    private static class Best {
        int score = -1;
        int star;
    }

    /** One stage set handed out by stage_exercise, to be scored by stage_summary. */
    private static class Challenge {
        String player;
        long unitId;
        int stage;
        int questions;
        int[] starLevel;
    }

    private final StandInServer server;
    private final JsonObject game;
    private final Random random = new SecureRandom();
    /** By player, then "unitId/stage index". */
    private final Map<String, Map<String, Best>> bests = new HashMap<>();
    private final Map<String, Long> bookOfPlayer = new HashMap<>();
    private final Map<String, Challenge> challenges = new HashMap<>();

    GameApi(StandInServer server) {
        this.server = server;
        this.game = load();
    }

    void install() {
        server.route(PATH + "practice/materialList", this::materialList);
        server.route(PATH + "material_unit", this::units);
        server.route(PATH + "stage", this::stages);
        server.route(PATH + "stage_exercise", this::exercise);
        server.route(PATH + "stage_summary", this::summary);
    }

    /** The catalogue as GradeDetail nodes: grade > term > book, only where books exist. */
    private Object materialList(Request req) throws StandInServer.ApiError {
        String type = req.param("bookType");
        if (type != null && !type.equals(game.get("bookType").getAsString())) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有这类教材");
        }
        JsonArray grades = new JsonArray();
        for (JsonElement g : server.data().getAsJsonArray("grades")) {
            JsonArray terms = new JsonArray();
            for (JsonElement t : server.data().getAsJsonArray("terms")) {
                JsonArray books = new JsonArray();
                for (JsonElement b : server.data().getAsJsonArray("books")) {
                    JsonObject book = b.getAsJsonObject();
                    if (book.get("grade").getAsLong() == id(g) && book.get("term").getAsLong() == id(t)) {
                        books.add(node(book.get("id").getAsLong(), book.get("name").getAsString(), null));
                    }
                }
                if (books.size() > 0) {
                    // Terms are numbered grade * 10 + term, as in the app's bundled grade_info.json.
                    terms.add(node(id(g) * 10 + id(t), name(t), books));
                }
            }
            if (terms.size() > 0) {
                grades.add(node(id(g), name(g), terms));
            }
        }
        return grades;
    }

    /**
     * The units of the asked book (an empty bookId: the book last played, or the first), with the
     * player's stars, and the current unit: the first one not completed.
     */
    private synchronized Object units(Request req) throws StandInServer.ApiError {
        String player = player(req);
        String asked = req.param("bookId");
        JsonObject book;
        if (asked == null || asked.trim().isEmpty() || number(asked) <= 0) {
            Long last = bookOfPlayer.get(player);
            book = last != null ? book(last) : server.data().getAsJsonArray("books").get(0).getAsJsonObject();
        } else {
            book = book(number(asked));
            if (book == null) {
                throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有这本教材");
            }
        }
        bookOfPlayer.put(player, book.get("id").getAsLong());
        JsonArray units = new JsonArray();
        int current = 0;
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject chapter = chapters.get(i).getAsJsonObject();
            int stages = stageCount(chapter);
            int own = 0;
            int done = 0;
            for (int s = 0; s < stages; s++) {
                Best best = best(player, id(chapter), s);
                own += best.star;
                if (completed(chapter, s, best)) {
                    done++;
                }
            }
            boolean completed = done == stages;
            if (!completed && current == 0) {
                current = i + 1;
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("seqId", i + 1);
            unit.addProperty("unitId", id(chapter));
            unit.addProperty("unitName", name(chapter));
            unit.addProperty("ownStar", own);
            unit.addProperty("totalStar", stages * 3);
            unit.addProperty("completed", completed ? 1 : 0);
            units.add(unit);
        }
        if (current == 0) {
            current = chapters.size();
        }
        JsonObject result = new JsonObject();
        result.addProperty("bookId", book.get("id").getAsLong());
        result.addProperty("unitId", units.size() > 0 ? units.get(current - 1).getAsJsonObject().get("unitId").getAsLong() : 0);
        result.addProperty("unitSeqId", current);
        result.add("unitList", units);
        return result;
    }

    /**
     * The stages of a unit with the player's best results: completed (2) once the pass mark was
     * reached, open (1) when it is the first or follows a completed one, locked (0) otherwise.
     */
    private synchronized Object stages(Request req) throws StandInServer.ApiError {
        String player = player(req);
        JsonObject chapter = chapter(req.param("unitId"));
        JsonArray result = new JsonArray();
        for (int s = 0; s < stageCount(chapter); s++) {
            JsonObject setting = setting(chapter, s);
            Best best = best(player, id(chapter), s);
            JsonObject stage = new JsonObject();
            stage.addProperty("seqId", s + 1);
            boolean review = s == chapter.getAsJsonArray("knowledge").size();
            if (review) {
                stage.addProperty("knowledgeId", id(chapter));
                stage.addProperty("knowledgeName", setting.get("name").getAsString());
                stage.addProperty("knowledgeExample", name(chapter));
            } else {
                JsonObject point = chapter.getAsJsonArray("knowledge").get(s).getAsJsonObject();
                stage.addProperty("knowledgeId", id(point));
                stage.addProperty("knowledgeName", name(point));
                stage.addProperty("knowledgeExample", point.get("example").getAsString());
            }
            stage.addProperty("review", review ? 1 : 0);
            stage.addProperty("bestStar", best.star);
            stage.addProperty("bestScore", Math.max(best.score, 0));
            stage.addProperty("status", status(player, chapter, s));
            stage.add("starLevel", setting.get("starLevel"));
            stage.addProperty("countDown", setting.get("countDown").getAsInt());
            result.add(stage);
        }
        return result;
    }

    /**
     * A new set of sums for an open stage (the one of the unit whose knowledgeId is asked; the
     * review stage goes by the unit's id), all under one new challenge id (examId).
     */
    private synchronized Object exercise(Request req) throws StandInServer.ApiError {
        String player = player(req);
        JsonObject chapter = chapter(req.param("unitId"));
        long knowledgeId = number(req.param("knowledgeId"));
        JsonArray points = chapter.getAsJsonArray("knowledge");
        int stage = -1;
        for (int s = 0; s < points.size(); s++) {
            if (id(points.get(s).getAsJsonObject()) == knowledgeId) {
                stage = s;
            }
        }
        if (knowledgeId == id(chapter)) {
            stage = points.size();
        }
        if (stage < 0) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "这个单元没有这个关卡");
        }
        if (status(player, chapter, stage) == 0) {
            throw new StandInServer.ApiError(CODE_LOCKED, "请先通过前面的关卡");
        }
        Challenge challenge = new Challenge();
        challenge.player = player;
        challenge.unitId = id(chapter);
        challenge.stage = stage;
        challenge.questions = game.get("questions").getAsInt();
        challenge.starLevel = starLevel(setting(chapter, stage));
        String examId = String.valueOf(server.records().nextId());
        challenges.put(examId, challenge);

        JsonArray sums = new JsonArray();
        for (int i = 0; i < challenge.questions; i++) {
            // The review stage takes the unit's knowledge points in turn.
            JsonObject point = points.get(stage < points.size() ? stage : i % points.size()).getAsJsonObject();
            JsonObject rule = server.data().getAsJsonObject("rules").getAsJsonObject(point.get("rule").getAsString());
            Sums.Sum sum = Sums.make(rule, random);
            JsonObject q = new JsonObject();
            q.addProperty("questID", server.records().nextId());
            q.addProperty("examId", examId);
            q.addProperty("seqId", String.valueOf(i + 1));
            q.addProperty("questBody", sum.question() + "@");
            q.addProperty("questAnswer", sum.answer.toString());
            JsonArray answers = new JsonArray();
            answers.add(sum.answer.toString());
            q.add("questAnswerList", answers);
            q.addProperty("questAnalysis", sum.question() + sum.answer);
            q.addProperty("questLable", id(point));
            // A fraction answer is to be given in lowest terms.
            q.addProperty("reduction", Sums.isFraction(rule) ? 1 : 0);
            sums.add(q);
        }
        return sums;
    }

    /**
     * Scores a played set: the score is the number of sums answered (0 to the set's size), the
     * stars follow from it by the stage's marks (the star the app sends is not trusted). The best
     * result is kept; reaching the pass mark completes the stage and opens the next one.
     */
    private synchronized Object summary(Request req) throws StandInServer.ApiError {
        String player = player(req);
        Challenge challenge = req.param("id") == null ? null : challenges.get(req.param("id"));
        if (challenge == null || !challenge.player.equals(player)) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有这次闯关");
        }
        long score = number(req.param("score"));
        if (score < 0 || score > challenge.questions) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "成绩不对");
        }
        int star = stars((int) score, challenge.starLevel);
        Best best = best(player, challenge.unitId, challenge.stage);
        best.score = Math.max(best.score, (int) score);
        best.star = Math.max(best.star, star);
        JsonObject chapter = chapter(String.valueOf(challenge.unitId));

        JsonObject result = new JsonObject();
        result.addProperty("id", req.param("id"));
        result.addProperty("score", score);
        result.addProperty("star", star);
        result.addProperty("bestScore", best.score);
        result.addProperty("bestStar", best.star);
        result.addProperty("status", status(player, chapter, challenge.stage));
        if (challenge.stage + 1 < stageCount(chapter)) {
            result.addProperty("nextStatus", status(player, chapter, challenge.stage + 1));
        }
        return result;
    }

    /** 0 below the first mark, else the number of marks reached (at most 3). */
    private static int stars(int score, int[] starLevel) {
        int star = 0;
        for (int i = 0; i < Math.min(3, starLevel.length); i++) {
            if (score >= starLevel[i]) {
                star = i + 1;
            }
        }
        return star;
    }

    private int status(String player, JsonObject chapter, int stage) {
        if (completed(chapter, stage, best(player, id(chapter), stage))) {
            return 2;
        }
        if (stage == 0 || completed(chapter, stage - 1, best(player, id(chapter), stage - 1))) {
            return 1;
        }
        return 0;
    }

    private boolean completed(JsonObject chapter, int stage, Best best) {
        return best.score >= starLevel(setting(chapter, stage))[0];
    }

    private Best best(String player, long unitId, int stage) {
        return bests.computeIfAbsent(player, k -> new HashMap<>())
                .computeIfAbsent(unitId + "/" + stage, k -> new Best());
    }

    private int stageCount(JsonObject chapter) {
        return chapter.getAsJsonArray("knowledge").size() + 1;
    }

    private JsonObject setting(JsonObject chapter, int stage) {
        return game.getAsJsonObject(stage < chapter.getAsJsonArray("knowledge").size() ? "stage" : "review");
    }

    private static int[] starLevel(JsonObject setting) {
        JsonArray marks = setting.getAsJsonArray("starLevel");
        int[] result = new int[marks.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = marks.get(i).getAsInt();
        }
        return result;
    }

    /** The signed-in user, or else the device the request comes from. */
    private String player(Request req) throws StandInServer.ApiError {
        if (req.token != null) {
            return "user:" + server.users().requireUser(req).getUserId();
        }
        String did = req.param("did");
        if (did == null || did.trim().isEmpty()) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "缺少设备号");
        }
        return "device:" + did.trim();
    }

    private JsonObject book(long bookId) {
        for (JsonElement b : server.data().getAsJsonArray("books")) {
            if (id(b) == bookId) {
                return b.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject chapter(String unitId) throws StandInServer.ApiError {
        long id = number(unitId);
        for (JsonElement b : server.data().getAsJsonArray("books")) {
            for (JsonElement c : b.getAsJsonObject().getAsJsonArray("chapters")) {
                if (id(c) == id) {
                    return c.getAsJsonObject();
                }
            }
        }
        throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有这个单元");
    }

    private static JsonObject node(long id, String name, JsonArray children) {
        JsonObject node = new JsonObject();
        node.addProperty("beanID", id);
        node.addProperty("beanName", name);
        if (children != null) {
            node.add("childBean", children);
        }
        return node;
    }

    private static long id(JsonElement e) {
        return e.getAsJsonObject().get("id").getAsLong();
    }

    private static String name(JsonElement e) {
        return e.getAsJsonObject().get("name").getAsString();
    }

    private static long number(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject load() {
        InputStream in = GameApi.class.getResourceAsStream("/backend/game.json");
        if (in == null) {
            throw new IllegalStateException("/backend/game.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /backend/game.json", e);
        }
    }
}

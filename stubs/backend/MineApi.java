/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the mine area.
 *
 * Records other areas add to server.records() for module_mine to list (newest last, one per
 * finished check / exam / quiz; fields as module_mine's models parse them):
 *
 * kind "history" (MineHistoryChapter.MineHistoryItemModel, plus id and detail):
 *   id           long   server.records().nextId()
 *   examId       long   the id the area gave the check or exam (delete and detail go by it)
 *   type         int    1 photo check, 2 handwriting exam, 3 knowledge-use quiz
 *   title        String exam/quiz name (knowledge point or chapter); checks may leave it out
 *   correctCount int, totalCount int
 *   cost         int    time used in ms
 *   imgUrl       String type 1: absolute URL of the checked photo (served by the check area)
 *   createTime   long   ms since the epoch
 *   detail       what the history screen replays: type 1 a ScanResultModel object
 *                {cardID, castTime, needPrompt, scanQuestList:[{id, type, shape:[l,t,r,b], content,
 *                contentSimple, correctAnswer, answer, errorID}]}; type 2 an ExerciseEntity array
 *                [{questID, questBody, questAnswer, questAnswerList, responseResult, responseType,
 *                examId, seqId, answerState 0 wrong / 1 right, pointScript float[page][stroke][point][x,y]}];
 *                type 3 a ChooseInfo array [{examId, seqId, qId, qBody:[MathInfo {typeEnum, content}],
 *                qSelection:[{optionIndex, body:[MathInfo]}], qAnswer, qAnswerInfo, userAnswer (the option
 *                letter chosen), answerState 0 wrong / 1 right / 2 skipped}]
 *
 * kind "error" (ErrorBookModel.Error), one per wrong answer:
 *   id           int    server.records().nextId() (the error book deletes by it)
 *   examId       long, seqId int   the check/exam and the question's number in it
 *   source       int    1 photo check, 2 handwriting exam, 3 knowledge-use quiz
 *   createTime   long   ms since the epoch
 *   source 1: mathCheck {imgUrl, shape:[l,t,r,b] in the photo's pixels, type, content, contentSimple,
 *             correctAnswer} (type and content are sent back to /analysis/multi)
 *   source 2: content (the sum as LaTeX-ish text with the answer slot, as the exam shows it),
 *             questAnswer (the right answer), pointScript (the handwriting, as in ExerciseEntity)
 *   source 3: mathUsage (one ChooseInfo, as in the type 3 history detail)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class MineApi {
    static final String HISTORY = "history";
    static final String ERROR = "error";
    private static final String Q = "/kousuan/question/v1";
    private static final int PAGE_SIZE = 10;
    private static final long DAY = 24L * 3600 * 1000;

    private final StandInServer server;
    private final JsonObject mine;

    MineApi(StandInServer server) {
        this.server = server;
        this.mine = load();
    }

    void install() {
        server.route("/kousuan/user/v1/experience/wechat-help", this::wechatHelp);
        server.route("/mine/qr", this::qr);
        server.route(Q + "/math_history", this::history);
        server.route(Q + "/math_history/delete", this::deleteHistory);
        server.route(Q + "/math_history/check", req -> detail(req, 1));
        server.route(Q + "/math_history/exam_detail", req -> detail(req, 2));
        server.route(Q + "/math_history/usage_detail", req -> detail(req, 3));
        server.route(Q + "/ebooks/math", this::errorBook);
        server.route(Q + "/ebooks/math/delete", this::deleteErrors);
    }

    /**
     * POST {userId}: the customer-service teacher of that user (one of the teachers, by user id;
     * a guest's id picks one too); the QR picture is drawn from the WeChat id.
     */
    private Object wechatHelp(Request req) throws StandInServer.ApiError {
        long userId = longParam(req, "userId");
        JsonArray teachers = mine.getAsJsonArray("teachers");
        String wechat = teachers.get((int) Math.floorMod(userId, (long) teachers.size())).getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("wechatName", wechat);
        result.addProperty("imgUrl", req.host + "/mine/qr?text=" + wechat);
        return result;
    }

    /** GET ?type=1 (checks) or 2 (exams and quizzes) &cursorTime (0 = newest): one page, newest first. */
    private Object history(Request req) throws StandInServer.ApiError {
        long userId = server.users().requireUser(req).getUserId();
        int type = intParam(req, "type");
        Predicate<JsonObject> ofTab = r -> type == 1 ? typeOf(r) == 1 : typeOf(r) != 1;
        List<JsonObject> all = newestFirst(server.records().list(userId, HISTORY), ofTab);
        Page page = page(all, longParam(req, "cursorTime"));
        JsonArray items = new JsonArray();
        for (JsonObject r : page.items) {
            JsonObject item = r.deepCopy();
            item.remove("detail");
            items.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("finished", page.finished ? 1 : 0);
        result.addProperty("cursorTime", page.cursorTime);
        result.add("items", items);
        return result;
    }

    /** POST {type: "1"/"2", ids: [examId]}: deletes those records of the tab; all of them must be there. */
    private Object deleteHistory(Request req) throws StandInServer.ApiError {
        long userId = server.users().requireUser(req).getUserId();
        int type = intParam(req, "type");
        Set<Long> ids = ids(req);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : server.records().list(userId, HISTORY)) {
            if (ids.contains(r.get("examId").getAsLong()) && (type == 1) == (typeOf(r) == 1)) {
                found.add(r);
            }
        }
        if (found.isEmpty() || found.size() < ids.size()) {
            throw new StandInServer.ApiError(404, "记录不存在");
        }
        for (JsonObject r : found) {
            server.records().remove(userId, HISTORY, r.get("id").getAsLong());
        }
        JsonObject result = new JsonObject();
        result.addProperty("deleted", found.size());
        return result;
    }

    /** GET ?examId: the replay of one past check (ScanResultModel), exam or quiz (arrays). */
    private Object detail(Request req, int type) throws StandInServer.ApiError {
        long userId = server.users().requireUser(req).getUserId();
        long examId = longParam(req, "examId");
        for (JsonObject r : server.records().list(userId, HISTORY)) {
            if (r.get("examId").getAsLong() == examId && typeOf(r) == type && r.has("detail")) {
                return r.get("detail");
            }
        }
        throw new StandInServer.ApiError(404, "记录不存在");
    }

    /**
     * GET ?period (days back from now, 0 = all) &cursorTime: one page of the error book, newest
     * first, with the number of errors in the period (count) and of days they fall on (diffCount).
     */
    private Object errorBook(Request req) throws StandInServer.ApiError {
        long userId = server.users().requireUser(req).getUserId();
        int period = intParam(req, "period");
        long since = period > 0 ? System.currentTimeMillis() - period * DAY : Long.MIN_VALUE;
        List<JsonObject> all = newestFirst(server.records().list(userId, ERROR),
                r -> r.get("createTime").getAsLong() >= since);
        Set<LocalDate> days = new HashSet<>();
        for (JsonObject r : all) {
            days.add(Instant.ofEpochMilli(time(r)).atZone(ZoneId.systemDefault()).toLocalDate());
        }
        Page page = page(all, longParam(req, "cursorTime"));
        JsonArray errors = new JsonArray();
        page.items.forEach(errors::add);
        JsonObject result = new JsonObject();
        result.addProperty("cursorTime", page.cursorTime);
        result.addProperty("count", all.size());
        result.addProperty("diffCount", days.size());
        result.addProperty("finished", page.finished ? 1 : 0);
        result.add("errors", errors);
        return result;
    }

    /** POST {ids: [id]}: deletes those error-book items; all of them must be there. */
    private Object deleteErrors(Request req) throws StandInServer.ApiError {
        long userId = server.users().requireUser(req).getUserId();
        Set<Long> ids = ids(req);
        if (ids.isEmpty()) {
            throw new StandInServer.ApiError(Users.CODE_BAD_REQUEST, "请选择要删除的错题");
        }
        Set<Long> present = new HashSet<>();
        for (JsonObject r : server.records().list(userId, ERROR)) {
            present.add(r.get("id").getAsLong());
        }
        if (!present.containsAll(ids)) {
            throw new StandInServer.ApiError(404, "错题不存在");
        }
        for (long id : ids) {
            server.records().remove(userId, ERROR, id);
        }
        JsonObject result = new JsonObject();
        result.addProperty("deleted", ids.size());
        return result;
    }

    private static class Page {
        final List<JsonObject> items = new ArrayList<>();
        boolean finished;
        long cursorTime;
    }

    /**
     * The records older than the cursor (all when it is 0 or less), at most a page of them; records
     * sharing the last createTime stay on one page, so the next cursor skips none.
     */
    private static Page page(List<JsonObject> newestFirst, long cursor) {
        Page page = new Page();
        page.cursorTime = cursor;
        int i = 0;
        while (i < newestFirst.size() && cursor > 0 && time(newestFirst.get(i)) >= cursor) {
            i++;
        }
        while (i < newestFirst.size()) {
            JsonObject r = newestFirst.get(i);
            if (page.items.size() >= PAGE_SIZE && time(r) != page.cursorTime) {
                break;
            }
            page.items.add(r);
            page.cursorTime = time(r);
            i++;
        }
        page.finished = i >= newestFirst.size();
        return page;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> oldestFirst, Predicate<JsonObject> keep) {
        List<JsonObject> list = new ArrayList<>();
        for (int i = oldestFirst.size() - 1; i >= 0; i--) {
            if (keep.test(oldestFirst.get(i))) {
                list.add(oldestFirst.get(i));
            }
        }
        // stable: records added later stay first among equal times
        list.sort(Comparator.comparingLong(MineApi::time).reversed());
        return list;
    }

    private static long time(JsonObject r) {
        return r.has("createTime") ? r.get("createTime").getAsLong() : 0;
    }

    private static int typeOf(JsonObject r) {
        return r.has("type") ? r.get("type").getAsInt() : 0;
    }

    private static Set<Long> ids(Request req) throws StandInServer.ApiError {
        Set<Long> ids = new HashSet<>();
        JsonElement e = req.params.get("ids");
        if (e == null || !e.isJsonArray()) {
            throw new StandInServer.ApiError(Users.CODE_BAD_REQUEST, "缺少ids");
        }
        for (JsonElement id : e.getAsJsonArray()) {
            ids.add(id.getAsLong());
        }
        return ids;
    }

    private static int intParam(Request req, String name) throws StandInServer.ApiError {
        return (int) longParam(req, name);
    }

    private static long longParam(Request req, String name) throws StandInServer.ApiError {
        String value = req.param(name);
        try {
            return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.ApiError(Users.CODE_BAD_REQUEST, "参数错误: " + name);
        }
    }

    /**
     * GET ?text: a black-and-white PNG drawn from the text (a picture standing for the WeChat QR
     * code): 21x21 modules with the three corner squares of a QR code, the rest set by the text's
     * bits.
     */
    private Object qr(Request req) throws IOException {
        String text = req.param("text") == null ? "" : req.param("text");
        int n = 21;
        int scale = 8;
        boolean[][] dark = new boolean[n][n];
        byte[] bits = text.getBytes(StandardCharsets.UTF_8);
        long seed = 1125899906842597L;
        for (byte b : bits) {
            seed = 31 * seed + b;
        }
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                dark[y][x] = (seed >>> 63) == 1;
            }
        }
        for (int[] corner : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}}) {
            for (int y = 0; y < 7; y++) {
                for (int x = 0; x < 7; x++) {
                    boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                    boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                    dark[corner[1] + y][corner[0] + x] = ring || core;
                }
            }
        }
        int size = n * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(dark[y / scale][x / scale] ? 0 : 255);
            }
        }
        return new StandInServer.Raw(200, "image/png", png(size, size, raw.toByteArray()));
    }

    /** An 8-bit greyscale PNG of the given filtered scanlines. */
    private static byte[] png(int width, int height, byte[] scanlines) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(scanlines);
        }
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    private static JsonObject load() {
        InputStream in = MineApi.class.getResourceAsStream("/backend/mine.json");
        if (in == null) {
            throw new IllegalStateException("/backend/mine.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read /backend/mine.json", e);
        }
    }
}

/*
 * Part of the stand-in for the app's backend (it can't be had): the paths of the exam area.
 * Textbooks, chapters and knowledge points come from data.json, the practice modules from
 * exam.json. Every paper is generated from the knowledge point's rule when it is asked for and
 * kept in memory; what the app submits is scored against it, ranked, and kept as history ("history"
 * items of type 2 = handwritten oral arithmetic, 3 = knowledge use) and error-book items ("error",
 * source 2 = handwritten, 3 = knowledge use) in the shapes module_mine parses; gap-fill results,
 * which the app's history does not show, are kept as "gap", feedback as "feedback", and every
 * handwriting record uploaded as "exam_detail". Each history item also carries "detail": the
 * paper as math_history/exam_detail (ExerciseEntity[]) or usage_detail (ChooseInfo[]) returns it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class ExamApi {
    static final int TYPE_ORAL = 1;
    static final int TYPE_CHOOSE = 2;
    static final int TYPE_GAP = 3;
    /** History item types (module_mine MineHistoryExamFragment). */
    static final int HISTORY_ORAL = 2;
    static final int HISTORY_CHOOSE = 3;
    /** Error-book sources (module_mine ErrorBookAdapter view types). */
    static final int ERROR_ORAL = 2;
    static final int ERROR_CHOOSE = 3;
    private static final int CODE_BAD_REQUEST = 400;
    private static final int CODE_NOT_FOUND = 404;
    private static final int CODE_FORBIDDEN = 403;
    private static final int[] COUNT_STEPS = {10, 20, 30, 60, 100};
    private static final String[] OPTION_LETTERS = {"A", "B", "C", "D"};

    private final StandInServer server;
    private final JsonObject conf = load("/backend/exam.json");
    private final Random random = new Random();

    /** Knowledge points of data.json by their id, in book order. */
    private final Map<Long, Point> points = new LinkedHashMap<>();
    private final Map<Long, Book> books = new LinkedHashMap<>();
    private final Map<Long, Paper> papers = new HashMap<>();
    /** userId/bookId/type -> the app id of the knowledge point last practised. */
    private final Map<String, Long> lastPractised = new HashMap<>();
    /** userId/app knowledge id -> when each paper was finished. */
    private final Map<String, List<Long>> practised = new HashMap<>();
    /** app knowledge id -> userId -> best record. */
    private final Map<Long, Map<Long, Best>> boards = new HashMap<>();

    static final class Book {
        long id;
        int grade;
        int term;
        String name;
        final List<Chapter> chapters = new ArrayList<>();
    }

    static final class Chapter {
        String name;
        final List<Point> points = new ArrayList<>();
    }

    static final class Point {
        long id;
        String name;
        String example;
        JsonObject rule;
        Chapter chapter;
        Book book;
    }

    /** One paper handed out: its questions and, once submitted, the result. */
    static final class Paper {
        long id;
        long userId;
        int type;
        long knowledgeId;
        Point point;
        long created;
        final List<Question> questions = new ArrayList<>();
        boolean finished;
        JsonObject history;
    }

    static final class Question {
        long id;
        int seq;
        Sums.Sum sum;
        /** What was sent (ExerciseEntity, ChooseInfo or a gap question). */
        JsonObject sent;
        /** Accepted answers (oral, gap blank) or the right option letter (choose), or "1"/"0" (judge). */
        List<String> answers = new ArrayList<>();
        /** Handwriting: the uploaded record; choose/gap: the submitted answer. */
        JsonObject upload;
        String userAnswer;
        /** 1 right, 0 wrong, 2 skipped, -1 not answered yet. */
        int state = -1;
        boolean inErrorBook;
    }

    static final class Best {
        long userId;
        String nickname;
        String avatar;
        long cost;
        long at;
    }

    ExamApi(StandInServer server) {
        this.server = server;
        JsonObject data = server.data();
        JsonObject rules = data.getAsJsonObject("rules").deepCopy();
        for (Map.Entry<String, JsonElement> rule : conf.getAsJsonObject("rules").entrySet()) {
            rules.add(rule.getKey(), rule.getValue());
        }
        JsonArray allBooks = new JsonArray();
        allBooks.add(conf.getAsJsonObject("preschool").getAsJsonObject("book"));
        allBooks.addAll(data.getAsJsonArray("books"));
        for (JsonElement b : allBooks) {
            JsonObject bo = b.getAsJsonObject();
            Book book = new Book();
            book.id = bo.get("id").getAsLong();
            book.grade = bo.get("grade").getAsInt();
            book.term = bo.get("term").getAsInt();
            book.name = bo.get("name").getAsString();
            for (JsonElement c : bo.getAsJsonArray("chapters")) {
                JsonObject co = c.getAsJsonObject();
                Chapter chapter = new Chapter();
                chapter.name = co.get("name").getAsString();
                for (JsonElement k : co.getAsJsonArray("knowledge")) {
                    JsonObject ko = k.getAsJsonObject();
                    Point p = new Point();
                    p.id = ko.get("id").getAsLong();
                    p.name = ko.get("name").getAsString();
                    p.example = ko.get("example").getAsString();
                    p.rule = rules.getAsJsonObject(ko.get("rule").getAsString());
                    p.chapter = chapter;
                    p.book = book;
                    chapter.points.add(p);
                    points.put(p.id, p);
                }
                book.chapters.add(chapter);
            }
            books.put(book.id, book);
        }
    }

    void install() {
        server.route("/kousuan/question/v2/practice/materialList", this::materialList);
        server.route("/kousuan/question/v1/practice/materialContent", this::materialContent);
        server.route("/kousuan/question/v1/practice/knowledgeList", this::knowledgeList);
        server.route("/kousuan/question/v1/practice/questionList", this::questionList);
        server.route("/kousuan/question/v1/practice/exam_detail", this::examDetail);
        server.route("/kousuan/question/v1/practice/exam_summary", this::examSummary);
        server.route("/kousuan/question/v1/practice/rank", this::rank);
        server.route("/kousuan/question/v1/practice/knowledge_usage", this::knowledgeUsage);
        server.route("/kousuan/question/v1/practice/knowledge_usage_summary", this::knowledgeUsageSummary);
        server.route("/kousuan/question/v1/foundation_question", this::foundationQuestion);
        server.route("/kousuan/question/v1/foundation_question_summary", this::foundationSummary);
        server.route("/kousuan/question/v1/practice/printPDF", this::printPdf);
        server.route("/kousuan/user/v1/feedback", this::feedback);
    }

    // ---------------------------------------------------------------- textbooks and knowledge points

    /** The grade -> term -> textbook tree of the grade picker (GradeDetail[]). */
    private Object materialList(Request req) {
        JsonArray grades = new JsonArray();
        // the preschool grade has no terms: it stands for its one book
        JsonObject preschool = conf.getAsJsonObject("preschool").getAsJsonObject("grade");
        grades.add(bean(preschool.get("name").getAsString(), preschool.get("id").getAsLong(), null));
        for (JsonElement g : server.data().getAsJsonArray("grades")) {
            JsonObject grade = g.getAsJsonObject();
            JsonArray terms = new JsonArray();
            for (JsonElement t : server.data().getAsJsonArray("terms")) {
                JsonObject term = t.getAsJsonObject();
                JsonArray bookBeans = new JsonArray();
                for (Book book : books.values()) {
                    if (book.grade == grade.get("id").getAsInt() && book.term == term.get("id").getAsInt()) {
                        bookBeans.add(bean(book.name, book.id, null));
                    }
                }
                if (bookBeans.size() > 0) {
                    // a term is known by its first book, as in the app's bundled grade_info.json
                    terms.add(bean(term.get("name").getAsString(),
                            bookBeans.get(0).getAsJsonObject().get("beanID").getAsLong(), bookBeans));
                }
            }
            if (terms.size() > 0) {
                grades.add(bean(grade.get("name").getAsString(), grade.get("id").getAsLong(), terms));
            }
        }
        return grades;
    }

    private static JsonObject bean(String name, long id, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("beanName", name);
        o.addProperty("beanID", id);
        if (children != null) {
            o.add("childBean", children);
        }
        return o;
    }

    /**
     * The exam tab of a textbook: per practice module its settings and the knowledge point to
     * practise (the one last practised, else the first). A missing or unknown bookId means the
     * user's last textbook, else the first; the answer names the textbook used.
     */
    private synchronized Object materialContent(Request req) {
        Users.User user = optionalUser(req);
        Book book = books.get(longParam(req, "bookId", -1));
        if (book == null) {
            book = lastBook(user);
        }
        Set<Integer> shown = new LinkedHashSet<>();
        String showModule = req.param("showModule");
        for (String s : (showModule == null || showModule.trim().isEmpty() ? "1,2,3" : showModule).split(",")) {
            try {
                shown.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        JsonArray modules = new JsonArray();
        for (JsonElement e : conf.getAsJsonArray("practices")) {
            JsonObject practice = e.getAsJsonObject();
            int type = practice.get("type").getAsInt();
            if (!shown.contains(type)) {
                continue;
            }
            List<Point> offered = offered(book, type);
            Point chosen = chosen(user, book, type, offered);
            JsonObject module = new JsonObject();
            module.addProperty("practiceType", type);
            module.addProperty("practiceName", practice.get("name").getAsString());
            int count = practice.get("count").getAsInt();
            module.addProperty("practiceCount", count);
            int step = 0;
            for (int i = 0; i < COUNT_STEPS.length; i++) {
                if (COUNT_STEPS[i] == count) {
                    step = i;
                }
            }
            module.addProperty("count", step);
            module.addProperty("isSupportPrint", practice.get("print").getAsBoolean());
            module.addProperty("isSupportCountSelect", practice.get("countSelect").getAsBoolean());
            JsonArray list = new JsonArray();
            if (chosen != null) {
                list.add(knowledgeBean(chosen, type, user, chosen));
            }
            module.add("knowledgeList", list);
            modules.add(module);
        }
        JsonObject result = new JsonObject();
        result.addProperty("bookId", book.id);
        result.add("moduleList", modules);
        return result;
    }

    /** The chapters of a textbook with their knowledge points of one practice type (Chapter[]). */
    private synchronized Object knowledgeList(Request req) throws StandInServer.ApiError {
        Users.User user = optionalUser(req);
        Book book = books.get(longParam(req, "materialID", -1));
        if (book == null) {
            throw new StandInServer.ApiError(CODE_NOT_FOUND, "没有找到这本教材");
        }
        int type = (int) longParam(req, "practiceType", TYPE_ORAL);
        List<Point> offered = offered(book, type);
        Point chosen = chosen(user, book, type, offered);
        JsonArray chapters = new JsonArray();
        for (Chapter chapter : book.chapters) {
            JsonArray list = new JsonArray();
            for (Point p : chapter.points) {
                if (offered.contains(p)) {
                    list.add(knowledgeBean(p, type, user, chosen));
                }
            }
            // a chapter with no knowledge point of this type is left out
            if (list.size() > 0) {
                JsonObject o = new JsonObject();
                o.addProperty("unitName", chapter.name);
                o.addProperty("des", chapter.name);
                o.add("knowledgeList", list);
                chapters.add(o);
            }
        }
        return chapters;
    }

    /** The knowledge points of a textbook that a practice type can make papers of. */
    private List<Point> offered(Book book, int type) {
        boolean wholeOnly = false;
        boolean preschool = false;
        for (JsonElement e : conf.getAsJsonArray("practices")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) {
                wholeOnly = e.getAsJsonObject().get("wholeOnly").getAsBoolean();
                preschool = e.getAsJsonObject().get("preschool").getAsBoolean();
            }
        }
        List<Point> list = new ArrayList<>();
        if (book.grade == 0 && !preschool) {
            return list;
        }
        for (Chapter chapter : book.chapters) {
            for (Point p : chapter.points) {
                if (!wholeOnly || !Sums.isFraction(p.rule)) {
                    list.add(p);
                }
            }
        }
        return list;
    }

    private Point chosen(Users.User user, Book book, int type, List<Point> offered) {
        if (user != null) {
            Long last = lastPractised.get(user.userId + "/" + book.id + "/" + type);
            if (last != null) {
                Point p = points.get(baseId(last));
                if (offered.contains(p)) {
                    return p;
                }
            }
        }
        return offered.isEmpty() ? null : offered.get(0);
    }

    private Book lastBook(Users.User user) {
        if (user != null) {
            long latest = -1;
            Book book = null;
            for (Paper paper : papers.values()) {
                if (paper.userId == user.userId && paper.created > latest) {
                    latest = paper.created;
                    book = paper.point.book;
                }
            }
            if (book != null) {
                return book;
            }
        }
        for (Book book : books.values()) {
            if (book.grade > 0) {
                return book;
            }
        }
        return books.values().iterator().next();
    }

    /** A KnowledgeListBean with the user's figures: practice count this week and rank. */
    private JsonObject knowledgeBean(Point p, int type, Users.User user, Point selected) {
        long appId = appId(p, type);
        JsonObject o = new JsonObject();
        o.addProperty("knowledgeID", appId);
        o.addProperty("knowledgeName", p.name);
        o.addProperty("knowledgeExample", p.example.replaceAll("(\\d+)/(\\d+)", "#frac{$1}{$2}#"));
        o.addProperty("knowledgeType", type);
        o.addProperty("lableId", 0);
        o.addProperty("unitName", p.chapter.name);
        o.addProperty("rank", user == null ? 0 : rankOf(appId, user.userId));
        o.addProperty("times", user == null ? 0 : timesThisWeek(user.userId, appId));
        Long last = user == null ? null : lastPractised.get(user.userId + "/" + p.book.id + "/" + type);
        o.addProperty("currentPosition", last != null && last == appId ? 1 : 0);
        o.addProperty("lastPosition", 0);
        o.addProperty("selectPosition", p == selected ? 1 : 0);
        return o;
    }

    /** Type 1 uses the data.json id; types 2 and 3 have their own ids, type * 10000 + id. */
    static long appId(Point p, int type) {
        return type == TYPE_ORAL ? p.id : type * 10000L + p.id;
    }

    static int typeOf(long appId) {
        return appId >= 10000 ? (int) (appId / 10000) : TYPE_ORAL;
    }

    static long baseId(long appId) {
        return appId >= 10000 ? appId % 10000 : appId;
    }

    private Point point(Request req, String name, int type) throws StandInServer.ApiError {
        long appId = longParam(req, name, -1);
        Point p = points.get(baseId(appId));
        if (p == null || typeOf(appId) != type || !offered(p.book, type).contains(p)) {
            throw new StandInServer.ApiError(CODE_NOT_FOUND, "没有找到这个知识点");
        }
        return p;
    }

    private int count(Request req, String name, int fallback, int max) throws StandInServer.ApiError {
        long count = longParam(req, name, fallback);
        if (count <= 0 || count > max) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "题目数量须为1到" + max + "道");
        }
        return (int) count;
    }

    private Paper newPaper(Users.User user, int type, Point p, int count) {
        Paper paper = new Paper();
        paper.id = server.records().nextId();
        paper.userId = user.userId;
        paper.type = type;
        paper.point = p;
        paper.knowledgeId = appId(p, type);
        paper.created = System.currentTimeMillis();
        // different sums where the rule has enough of them
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < count; i++) {
            Sums.Sum sum = Sums.make(p.rule, random);
            for (int tries = 0; tries < 20 && seen.contains(sum.question()); tries++) {
                sum = Sums.make(p.rule, random);
            }
            seen.add(sum.question());
            Question q = new Question();
            q.id = server.records().nextId();
            q.seq = i + 1;
            q.sum = sum;
            paper.questions.add(q);
        }
        papers.put(paper.id, paper);
        lastPractised.put(user.userId + "/" + p.book.id + "/" + type, paper.knowledgeId);
        return paper;
    }

    private Paper paper(Request req, String name, Users.User user, int type) throws StandInServer.ApiError {
        Paper paper = papers.get(longParam(req, name, -1));
        if (paper == null || paper.type != type) {
            throw new StandInServer.ApiError(CODE_NOT_FOUND, "没有找到这份练习");
        }
        if (paper.userId != user.userId) {
            throw new StandInServer.ApiError(CODE_FORBIDDEN, "这份练习不是你的");
        }
        return paper;
    }

    // ---------------------------------------------------------------- handwritten oral arithmetic

    /** A paper of oral sums (ExerciseEntity[]), the answer slot written "@". */
    private synchronized Object questionList(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Point p = point(req, "knowledgeId", TYPE_ORAL);
        Paper paper = newPaper(user, TYPE_ORAL, p, count(req, "count", 20, COUNT_STEPS[COUNT_STEPS.length - 1]));
        JsonArray list = new JsonArray();
        for (Question q : paper.questions) {
            String answer = q.sum.answer.toString();
            q.answers.add(answer);
            JsonObject e = new JsonObject();
            e.addProperty("questID", q.id);
            e.addProperty("questBody", q.sum.question() + "@");
            e.addProperty("questAnswer", answer);
            JsonArray answers = new JsonArray();
            answers.add(answer);
            e.add("questAnswerList", answers);
            e.addProperty("questAnalysis", q.sum.question() + answer);
            e.addProperty("questLable", paper.knowledgeId);
            e.addProperty("examId", String.valueOf(paper.id));
            e.addProperty("seqId", String.valueOf(q.seq));
            // a fraction answer written unreduced is pointed out rather than marked wrong
            e.addProperty("reduction", q.sum.answer.fraction && !q.sum.answer.isWhole() ? 1 : 0);
            q.sent = e;
            list.add(e);
        }
        return list;
    }

    /**
     * The handwriting records DatabaseService uploads (ExamEntity: the recognised answers and the
     * strokes of each question). A question is right when it was not skipped and a recognised answer
     * is an accepted one; otherwise it goes to the error book. Every record is also kept as
     * "exam_detail" for its user, whichever paper (exam or game) it belongs to.
     */
    private synchronized Object examDetail(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        JsonElement detail = req.params.get("examDetail");
        if (detail == null || !detail.isJsonArray()) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有答题记录");
        }
        for (JsonElement e : detail.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject entry = e.getAsJsonObject();
            server.records().add(user.userId, "exam_detail", entry);
            Paper paper = papers.get(parseLong(string(entry, "examId"), -1));
            if (paper == null || paper.userId != user.userId || paper.type != TYPE_ORAL) {
                continue;
            }
            Question q = question(paper, parseLong(string(entry, "seqId"), -1));
            if (q == null) {
                continue;
            }
            q.upload = entry;
            q.state = isSkipped(entry) ? 2 : wasRecognised(entry, q.answers) ? 1 : 0;
            if (q.state != 1 && !q.inErrorBook) {
                q.inErrorBook = true;
                JsonObject error = errorItem(paper, q, ERROR_ORAL);
                error.addProperty("content", string(q.sent, "questBody"));
                error.addProperty("questAnswer", q.answers.get(0));
                error.add("pointScript", points(entry));
                server.records().add(user.userId, "error", error);
            }
            if (paper.history != null) {
                paper.history.add("detail", oralQuestions(paper));
            }
        }
        // the app reads no data here (DatabaseService posts without a result class): null it is
        return null;
    }

    private static boolean isSkipped(JsonObject entry) {
        return entry.has("skip") && entry.get("skip").getAsInt() == 1;
    }

    /** Whether any recognised answer (ocrAnswer: the results of each try) is an accepted answer. */
    private static boolean wasRecognised(JsonObject entry, List<String> answers) {
        JsonElement ocr = entry.get("ocrAnswer");
        if (ocr == null || !ocr.isJsonArray()) {
            return false;
        }
        for (JsonElement attempt : ocr.getAsJsonArray()) {
            if (!attempt.isJsonArray()) {
                continue;
            }
            for (JsonElement read : attempt.getAsJsonArray()) {
                if (read.isJsonPrimitive() && accepted(read.getAsString(), answers)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app compares ignoring case, fractions in its e..r..t form (#frac{5}{7}# = e5r7t). */
    private static boolean accepted(String read, List<String> answers) {
        String r = read.replace("@", "").trim();
        for (String answer : answers) {
            String ert = answer.replace("#frac{", "e").replace("}{", "r").replace("}#", "t").replace("#", "");
            if (r.equalsIgnoreCase(answer) || r.equalsIgnoreCase(ert)) {
                return true;
            }
        }
        return false;
    }

    /** The strokes of each try, as ExerciseEntity.pointScript reads them. */
    private static JsonElement points(JsonObject entry) {
        JsonElement p = entry == null ? null : entry.get("pointScript");
        return p == null || p.isJsonNull() ? new JsonArray() : p;
    }

    private static Question question(Paper paper, long seq) {
        for (Question q : paper.questions) {
            if (q.seq == seq) {
                return q;
            }
        }
        return null;
    }

    /**
     * Closes a handwritten paper: the counts are those the app kept (bounded by the paper), cost in
     * ms. A paper with every question right enters the knowledge point's leaderboard; the answer is
     * the leaderboard (ExamTopListMode).
     */
    private synchronized Object examSummary(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Paper paper = paper(req, "examId", user, TYPE_ORAL);
        int total = paper.questions.size();
        int skip = (int) Math.max(0, Math.min(total, longParam(req, "skipCount", 0)));
        int correct = (int) Math.max(0, Math.min(total - skip, longParam(req, "correctCount", 0)));
        long cost = Math.max(0, longParam(req, "cost", 0));
        finish(paper, user);
        JsonObject history = history(paper, HISTORY_ORAL, correct, total, cost);
        history.add("detail", oralQuestions(paper));
        return enterBoard(paper, user, correct == total, cost);
    }

    /** The paper as math_history/exam_detail gives it back (ExerciseEntity[]). */
    private JsonArray oralQuestions(Paper paper) {
        JsonArray list = new JsonArray();
        for (Question q : paper.questions) {
            JsonObject e = q.sent.deepCopy();
            e.addProperty("answerState", q.state == 1 ? 1 : 0);
            if (q.state == 1) {
                e.addProperty("responseResult", q.answers.get(0));
            }
            e.add("pointScript", points(q.upload));
            list.add(e);
        }
        return list;
    }

    // ---------------------------------------------------------------- knowledge use (multiple choice)

    /** A paper of single-choice questions on the knowledge point (ChooseInfo[]). */
    private synchronized Object knowledgeUsage(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Point p = point(req, "knowledgeId", TYPE_CHOOSE);
        Paper paper = newPaper(user, TYPE_CHOOSE, p, count(req, "count", 10, 50));
        JsonArray list = new JsonArray();
        for (Question q : paper.questions) {
            boolean askSum = q.seq % 2 == 1;
            List<String> options = askSum ? nearAnswers(q.sum.answer) : otherSums(p, q.sum);
            int right = random.nextInt(OPTION_LETTERS.length);
            Collections.swap(options, 0, right);
            q.answers.add(OPTION_LETTERS[right]);
            JsonObject info = new JsonObject();
            info.addProperty("examId", paper.id);
            info.addProperty("seqId", q.seq);
            info.addProperty("qId", q.id);
            info.addProperty("qTypeId", 1);
            info.addProperty("qTypeName", "单选题");
            info.addProperty("subjectId", 2);
            String body = askSum ? q.sum.plain() + " ？" : "下面哪个算式的结果是 " + q.sum.answer.plain() + "？";
            info.add("qBody", text(body));
            JsonArray selection = new JsonArray();
            for (int i = 0; i < OPTION_LETTERS.length; i++) {
                JsonObject option = new JsonObject();
                option.addProperty("optionIndex", OPTION_LETTERS[i]);
                option.add("body", text(options.get(i)));
                selection.add(option);
            }
            info.add("qSelection", selection);
            info.add("qAnswer", text(OPTION_LETTERS[right]));
            info.add("qAnswerInfo", text(q.sum.plain() + " " + q.sum.answer.plain() + "，所以选" + OPTION_LETTERS[right] + "。"));
            JsonObject label = new JsonObject();
            label.addProperty("qImportance", 1);
            label.addProperty("qLabelId", paper.knowledgeId);
            label.addProperty("qLabelName", p.name);
            JsonArray labels = new JsonArray();
            labels.add(label);
            info.add("knowledgeList", labels);
            info.addProperty("answerState", 0);
            q.sent = info;
            list.add(info);
        }
        return list;
    }

    private static JsonArray text(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("typeEnum", "text");
        o.addProperty("content", content);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** The answer first, then three near but different non-negative numbers. */
    private List<String> nearAnswers(Sums.Number answer) {
        List<String> list = new ArrayList<>();
        list.add(answer.plain());
        Sums.Number unit = answer.isWhole() ? Sums.Number.whole(1) : new Sums.Number(1, answer.den, answer.fraction);
        int[] steps = {1, -1, 2, -2, 10, -10, 3, 5, 20, 4};
        for (int i = 0; list.size() < OPTION_LETTERS.length; i++) {
            int s = i < steps.length ? steps[(i + random.nextInt(2)) % steps.length] : i;
            Sums.Number n = answer.plus(unit.times(Sums.Number.whole(s)));
            if (n.num >= 0 && !list.contains(n.plain())) {
                list.add(n.plain());
            }
        }
        return list;
    }

    /** The sum first, then three sums of the same rule with other results. */
    private List<String> otherSums(Point p, Sums.Sum sum) {
        List<String> list = new ArrayList<>();
        list.add(sum.plain().replace(" =", ""));
        Set<Sums.Number> results = new LinkedHashSet<>();
        results.add(sum.answer);
        for (int tries = 0; list.size() < OPTION_LETTERS.length; tries++) {
            Sums.Sum other = Sums.make(p.rule, random);
            String text = other.plain().replace(" =", "");
            if ((!results.contains(other.answer) || tries > 200) && !list.contains(text)) {
                results.add(other.answer);
                list.add(text);
            }
        }
        return list;
    }

    /**
     * Scores a knowledge-use paper from the letters chosen (answerState the app sends is not
     * trusted: "" is a skip); questions not in the list were not reached. Right and wrong go to the
     * record, wrong and skipped to the error book; a paper all right enters the leaderboard.
     */
    private synchronized Object knowledgeUsageSummary(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Paper paper = paper(req, "id", user, TYPE_CHOOSE);
        int correct = 0;
        for (JsonObject item : items(req)) {
            Question q = question(paper, parseLong(string(item, "seqId"), -1));
            if (q == null) {
                continue;
            }
            String answer = string(item, "userAnswer");
            q.userAnswer = answer == null ? "" : answer.trim();
            q.state = q.userAnswer.isEmpty() ? 2 : q.answers.contains(q.userAnswer.toUpperCase(Locale.ROOT)) ? 1 : 0;
        }
        JsonArray questions = new JsonArray();
        for (Question q : paper.questions) {
            JsonObject info = q.sent.deepCopy();
            if (q.state >= 0) {
                info.addProperty("userAnswer", q.userAnswer);
                info.addProperty("answerState", q.state);
            } else {
                info.addProperty("answerState", 2);
            }
            questions.add(info);
            if (q.state == 1) {
                correct++;
            } else if (q.state >= 0 && !q.inErrorBook) {
                q.inErrorBook = true;
                JsonObject error = errorItem(paper, q, ERROR_CHOOSE);
                error.add("mathUsage", info);
                server.records().add(user.userId, "error", error);
            }
        }
        long cost = Math.max(0, longParam(req, "cost", 0));
        int total = paper.questions.size();
        finish(paper, user);
        history(paper, HISTORY_CHOOSE, correct, total, cost).add("detail", questions);
        return enterBoard(paper, user, correct == total, cost);
    }

    private static List<JsonObject> items(Request req) throws StandInServer.ApiError {
        JsonElement list = req.params.get("questionList");
        if (list != null && list.isJsonPrimitive()) {
            list = JsonParser.parseString(list.getAsString());
        }
        if (list == null || !list.isJsonArray()) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "没有作答记录");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonObject()) {
                items.add(e.getAsJsonObject());
            }
        }
        return items;
    }

    // ---------------------------------------------------------------- synchronous practice (gap fill)

    /**
     * A paper of fill-in and true-or-false questions (GapFillContent), in the app's markup:
     * #{"type":"para_begin",...}# text #{"type":"blank","id":n}# text #{"type":"para_end"}#.
     */
    private synchronized Object foundationQuestion(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Point p = point(req, "knowledgeId", TYPE_GAP);
        int count = count(req, "count", 10, 50);
        Paper paper = newPaper(user, TYPE_GAP, p, count);
        JsonArray list = new JsonArray();
        for (Question q : paper.questions) {
            Sums.Sum s = q.sum;
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(q.id));
            o.addProperty("seqId", q.seq);
            String text;
            if (q.seq % 3 == 0) {
                // true or false: half of them show a wrong result
                boolean shownRight = random.nextBoolean();
                Sums.Number shown = shownRight ? s.answer : wrongResult(s.answer);
                text = s.a.plain() + s.op + s.b.plain() + "=" + shown.plain() + "，对的打√，错的打×："
                        + blank(1);
                q.answers.add(shownRight ? "1" : "0");
                o.addProperty("rightAnswer", shownRight ? "1" : "0");
                o.addProperty("displayType", 4);
                o.addProperty("displayTypeName", "判断题");
            } else {
                String missing;
                if (q.seq % 3 == 1) {
                    text = s.a.plain() + s.op + s.b.plain() + "=" + blank(1);
                    missing = s.answer.plain();
                } else {
                    text = s.a.plain() + s.op + blank(1) + "=" + s.answer.plain();
                    missing = s.b.plain();
                }
                q.answers.add(missing);
                JsonArray right = new JsonArray();
                JsonObject blankAnswer = new JsonObject();
                blankAnswer.addProperty("type", "blank");
                blankAnswer.addProperty("blank_id", 1);
                blankAnswer.addProperty("content", missing);
                right.add(blankAnswer);
                o.addProperty("rightAnswer", right.toString());
                o.addProperty("displayType", 1);
                o.addProperty("displayTypeName", "填空题");
            }
            o.addProperty("content", "#{\"type\":\"para_begin\",\"style\":\"math_text\"}#" + text
                    + "#{\"type\":\"para_end\"}#");
            o.addProperty("feedbackStatus", 0);
            o.addProperty("difficulty", 1);
            o.addProperty("tags", p.name);
            q.sent = o;
            list.add(o);
        }
        JsonObject content = new JsonObject();
        content.addProperty("examId", paper.id);
        content.addProperty("sectionName", p.chapter.name);
        content.addProperty("questionNum", count);
        content.addProperty("maxQuestionCount", 50);
        content.add("questions", list);
        return content;
    }

    private static String blank(int id) {
        return "#{\"type\":\"blank\",\"id\":" + id + "}#";
    }

    private Sums.Number wrongResult(Sums.Number answer) {
        Sums.Number unit = answer.isWhole() ? Sums.Number.whole(1) : new Sums.Number(1, answer.den, answer.fraction);
        return answer.plus(unit.times(Sums.Number.whole(1 + random.nextInt(3))));
    }

    /**
     * Scores a gap-fill paper from what was written in each blank (userAnswer: JSON of blank id ->
     * text; a true-or-false blank holds √ or ×); questions with nothing written count as skipped.
     */
    private synchronized Object foundationSummary(Request req) throws StandInServer.ApiError {
        Users.User user = server.users().requireUser(req);
        Paper paper = paper(req, "id", user, TYPE_GAP);
        int correct = 0;
        for (JsonObject item : items(req)) {
            Question q = question(paper, parseLong(string(item, "seqId"), -1));
            if (q == null) {
                continue;
            }
            String written = null;
            String answer = string(item, "userAnswer");
            if (answer != null && !answer.trim().isEmpty()) {
                JsonElement map = JsonParser.parseString(answer);
                if (map.isJsonObject() && map.getAsJsonObject().has("1")) {
                    written = map.getAsJsonObject().get("1").getAsString().trim();
                }
            }
            q.userAnswer = written;
            if (written == null || written.isEmpty()) {
                q.state = 2;
            } else if (q.sent.get("displayType").getAsInt() == 4) {
                q.state = ("×".equals(written) ? "0" : "1").equals(q.answers.get(0)) ? 1 : 0;
            } else {
                q.state = written.replaceFirst("^\\+", "").equals(q.answers.get(0)) ? 1 : 0;
            }
            if (q.state == 1) {
                correct++;
            }
        }
        finish(paper, user);
        JsonObject record = new JsonObject();
        record.addProperty("id", paper.id);
        record.addProperty("examId", paper.id);
        record.addProperty("knowledgeId", paper.knowledgeId);
        record.addProperty("title", paper.point.name);
        record.addProperty("correctCount", correct);
        record.addProperty("totalCount", paper.questions.size());
        record.addProperty("cost", Math.max(0, longParam(req, "cost", 0)));
        record.addProperty("createTime", System.currentTimeMillis());
        server.records().add(user.userId, "gap", record);
        // the app posts this without a result class, so it reads no data
        return null;
    }

    // ---------------------------------------------------------------- results, leaderboard, history

    /** Counts the paper as practised once. */
    private void finish(Paper paper, Users.User user) {
        if (!paper.finished) {
            paper.finished = true;
            practised.computeIfAbsent(user.userId + "/" + paper.knowledgeId, k -> new ArrayList<>())
                    .add(System.currentTimeMillis());
        }
    }

    /** The paper's history item (MineHistoryItemModel), added once and updated on a later summary. */
    private JsonObject history(Paper paper, int type, int correct, int total, long cost) {
        JsonObject h = paper.history;
        if (h == null) {
            h = new JsonObject();
            h.addProperty("id", paper.id);
            h.addProperty("examId", paper.id);
            h.addProperty("type", type);
            h.addProperty("title", paper.point.name);
            h.addProperty("imgUrl", "");
            h.addProperty("createTime", System.currentTimeMillis());
            paper.history = h;
            server.records().add(paper.userId, "history", h);
        }
        h.addProperty("correctCount", correct);
        h.addProperty("totalCount", total);
        h.addProperty("cost", cost);
        return h;
    }

    private JsonObject errorItem(Paper paper, Question q, int source) {
        JsonObject error = new JsonObject();
        error.addProperty("id", server.records().nextId());
        error.addProperty("examId", paper.id);
        error.addProperty("seqId", q.seq);
        error.addProperty("source", source);
        error.addProperty("createTime", System.currentTimeMillis());
        return error;
    }

    /**
     * Keeps the user's best time when the paper is all right, and answers the leaderboard with the
     * user's place: breakRecord 1 = a new best, 2 = not a best but faster than some of the others
     * (improvement says how many), 0 otherwise.
     */
    private JsonObject enterBoard(Paper paper, Users.User user, boolean allRight, long cost) {
        int breakRecord = 0;
        String improvement = null;
        Map<Long, Best> board = boards.computeIfAbsent(paper.knowledgeId, k -> new HashMap<>());
        if (allRight) {
            Best best = board.get(user.userId);
            if (best == null || cost < best.cost) {
                best = new Best();
                best.userId = user.userId;
                best.cost = cost;
                best.at = System.currentTimeMillis();
                board.put(user.userId, best);
                breakRecord = 1;
            } else {
                int others = 0;
                int slower = 0;
                for (Best b : board.values()) {
                    if (b.userId != user.userId) {
                        others++;
                        if (b.cost > cost) {
                            slower++;
                        }
                    }
                }
                if (slower > 0) {
                    breakRecord = 2;
                    improvement = "超越了" + (slower * 100 / others) + "%的小伙伴";
                }
            }
            best.nickname = user.nickName;
            best.avatar = user.headPortrait;
        }
        return board(paper.knowledgeId, user, allRight ? cost : -1, breakRecord, improvement);
    }

    /** The leaderboard of a knowledge point (GET, no submission). */
    private synchronized Object rank(Request req) {
        return board(longParam(req, "knowledgeId", -1), optionalUser(req), -1, 0, null);
    }

    private JsonObject board(long knowledgeId, Users.User user, long cost, int breakRecord, String improvement) {
        List<Best> sorted = sorted(knowledgeId);
        JsonArray list = new JsonArray();
        int size = conf.get("rankSize").getAsInt();
        for (int i = 0; i < sorted.size() && i < size; i++) {
            list.add(entry(i + 1, sorted.get(i).userId, sorted.get(i).nickname, sorted.get(i).avatar, sorted.get(i).cost));
        }
        JsonObject me;
        if (user != null) {
            int rank = rankOf(knowledgeId, user.userId);
            Best best = rank > 0 ? sorted.get(rank - 1) : null;
            me = entry(rank, user.userId, user.nickName, user.headPortrait, best == null ? -1 : best.cost);
            me.addProperty("curRecord", formatCost(cost >= 0 ? cost : best == null ? -1 : best.cost));
        } else {
            me = entry(0, 0, null, null, -1);
            me.addProperty("curRecord", "");
        }
        me.addProperty("breakRecord", breakRecord);
        if (improvement != null) {
            me.addProperty("improvement", improvement);
        }
        JsonObject result = new JsonObject();
        result.add("me", me);
        result.addProperty("rankTitle", "截至" + new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()));
        result.add("rankList", list);
        return result;
    }

    private static JsonObject entry(int rank, long userId, String nickname, String avatar, long cost) {
        JsonObject o = new JsonObject();
        o.addProperty("rank", rank);
        o.addProperty("userId", userId);
        o.addProperty("nickname", nickname);
        o.addProperty("avatar", avatar);
        o.addProperty("record", formatCost(cost));
        return o;
    }

    private List<Best> sorted(long knowledgeId) {
        List<Best> sorted = new ArrayList<>(boards.getOrDefault(knowledgeId, new HashMap<>()).values());
        sorted.sort((x, y) -> x.cost != y.cost ? Long.compare(x.cost, y.cost) : Long.compare(x.at, y.at));
        return sorted;
    }

    /** 1-based place on the leaderboard, 0 when not on it. */
    private int rankOf(long knowledgeId, long userId) {
        List<Best> sorted = sorted(knowledgeId);
        for (int i = 0; i < sorted.size(); i++) {
            if (sorted.get(i).userId == userId) {
                return i + 1;
            }
        }
        return 0;
    }

    private int timesThisWeek(long userId, long knowledgeId) {
        Calendar monday = Calendar.getInstance(Locale.CHINA);
        monday.setFirstDayOfWeek(Calendar.MONDAY);
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (long at : practised.getOrDefault(userId + "/" + knowledgeId, new ArrayList<>())) {
            if (at >= monday.getTimeInMillis()) {
                n++;
            }
        }
        return n;
    }

    /** "1分05秒", "48秒"; "" for none. */
    static String formatCost(long ms) {
        if (ms < 0) {
            return "";
        }
        long seconds = Math.round(ms / 1000.0);
        return seconds >= 60 ? String.format(Locale.ROOT, "%d分%02d秒", seconds / 60, seconds % 60) : seconds + "秒";
    }

    // ---------------------------------------------------------------- print

    /**
     * A practice sheet of questCount sums of the knowledge point as a PDF file (written here by
     * hand: Helvetica for the sums, the Adobe Song font for the Chinese heading).
     */
    private synchronized Object printPdf(Request req) {
        try {
            Point p = point(req, "knowledgeID", TYPE_ORAL);
            int count = count(req, "questCount", 20, conf.get("printMaxCount").getAsInt());
            List<String> sums = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                sums.add((i + 1) + ")  " + Sums.make(p.rule, random).plain() + " ______");
            }
            String grade = req.param("gradeName");
            String term = "1".equals(req.param("term")) ? "上册" : "2".equals(req.param("term")) ? "下册" : "";
            String heading = "口算练习题  " + (grade == null ? "" : grade + term + "  ") + p.name;
            return new StandInServer.Raw(200, "application/pdf", Pdf.sheet(heading, sums));
        } catch (StandInServer.ApiError e) {
            return StandInServer.Raw.text(e.code, "text/plain", e.getMessage());
        }
    }

    /** A minimal PDF: one column of lines per page under a heading on the first page. */
    static final class Pdf {
        private static final int PER_PAGE = 25;

        static byte[] sheet(String heading, List<String> lines) {
            List<String> objects = new ArrayList<>();
            int pages = Math.max(1, (lines.size() + PER_PAGE * 2 - 1) / (PER_PAGE * 2));
            // 1 catalog, 2 pages, 3 Helvetica, 4 Song (Type0), 5 its CIDFont, 6 its descriptor,
            // then a page and its content per page
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pages; i++) {
                kids.append(7 + i * 2).append(" 0 R ");
            }
            objects.add("<< /Type /Catalog /Pages 2 0 R >>");
            objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
            objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
            objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H"
                    + " /DescendantFonts [5 0 R] >>");
            objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                    + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 6 0 R >>");
            objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                    + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
            for (int page = 0; page < pages; page++) {
                StringBuilder content = new StringBuilder();
                if (page == 0) {
                    content.append("BT /F2 16 Tf 50 790 Td <").append(ucs2(heading)).append("> Tj ET\n");
                }
                for (int i = 0; i < PER_PAGE * 2; i++) {
                    int index = page * PER_PAGE * 2 + i;
                    if (index >= lines.size()) {
                        break;
                    }
                    int x = i < PER_PAGE ? 50 : 320;
                    int y = 740 - (i % PER_PAGE) * 27;
                    content.append("BT /F1 13 Tf ").append(x).append(' ').append(y).append(" Td (")
                            .append(escape(lines.get(index))).append(") Tj ET\n");
                }
                objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842]"
                        + " /Resources << /Font << /F1 3 0 R /F2 4 0 R >> >> /Contents " + (8 + page * 2) + " 0 R >>");
                objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "endstream");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            write(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");
            for (int i = 0; i < objects.size(); i++) {
                offsets.add(out.size());
                write(out, (i + 1) + " 0 obj\n" + objects.get(i) + "\nendobj\n");
            }
            int xref = out.size();
            StringBuilder table = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
            for (int offset : offsets) {
                table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
            }
            table.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            write(out, table.toString());
            return out.toByteArray();
        }

        /** Each char one byte (WinAnsi: × is 0xD7, ÷ is 0xF7), so lengths in chars are lengths in bytes. */
        private static void write(ByteArrayOutputStream out, String s) {
            byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
            out.write(bytes, 0, bytes.length);
        }

        private static String escape(String s) {
            return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        }

        private static String ucs2(String s) {
            StringBuilder hex = new StringBuilder();
            for (char c : s.toCharArray()) {
                hex.append(String.format(Locale.ROOT, "%04X", (int) c));
            }
            return hex.toString();
        }
    }

    // ---------------------------------------------------------------- feedback

    /** Feedback on a result (source 1..7, the reasons and/or a comment), kept as "feedback". */
    private synchronized Object feedback(Request req) throws StandInServer.ApiError {
        Users.User user = optionalUser(req);
        long source = longParam(req, "source", -1);
        boolean known = false;
        for (JsonElement s : conf.getAsJsonArray("feedbackSources")) {
            known |= s.getAsLong() == source;
        }
        if (!known) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "未知的反馈来源");
        }
        String options = req.param("problemOption");
        String comment = req.param("comment");
        if ((options == null || options.trim().isEmpty()) && (comment == null || comment.trim().isEmpty())) {
            throw new StandInServer.ApiError(CODE_BAD_REQUEST, "请选择或填写反馈内容");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", server.records().nextId());
        record.addProperty("source", source);
        record.addProperty("problemOption", options == null ? "" : options.trim());
        record.addProperty("comment", comment == null ? "" : comment.trim());
        record.addProperty("targetId", req.param("id"));
        record.addProperty("createTime", System.currentTimeMillis());
        server.records().add(user == null ? 0 : user.userId, "feedback", record);
        JsonObject result = new JsonObject();
        result.addProperty("id", record.get("id").getAsLong());
        return result;
    }

    // ---------------------------------------------------------------- helpers

    private Users.User optionalUser(Request req) {
        try {
            return req.token == null ? null : server.users().requireUser(req);
        } catch (StandInServer.ApiError e) {
            return null;
        }
    }

    private static long longParam(Request req, String name, long fallback) {
        return parseLong(req.param(name), fallback);
    }

    private static long parseLong(String s, long fallback) {
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e instanceof JsonNull ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject load(String path) {
        InputStream in = ExamApi.class.getResourceAsStream(path);
        if (in == null) {
            throw new IllegalStateException(path + " is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }
}

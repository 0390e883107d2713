// Campus backend stand-in: online exams (exam list, AES-encrypted paper and answer files, answer sheets with the
// time spent away from the app), class quizzes (courses, knowledge points, building and
// publishing a quiz to a class, again by one key, joining by code, results) and the second exam system's answer
// card (ole* rids).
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
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class OnlineTestRids implements RidModule {
    static final String PAPER_PATH = "/onlinetest/paper/", ANSWER_PATH = "/onlinetest/answer/";
    static final String QUIZ_PAPER_PATH = "/classtest/paper/";
    static final String STATUS_OPEN = "待考试", STATUS_NOT_STARTED = "未开始", STATUS_SUBMITTED = "已交卷";

    @Override
    public void register(Registry r) {
        // online exams
        r.rid("getExamInfo", this::examList);
        r.rid("getAeskeyInfo", this::examKey);
        r.rid("addExamAnswerCache", this::examSubmit);
        r.path(PAPER_PATH, (req, store) -> examFile(req, store, PAPER_PATH, "paper"));
        r.path(ANSWER_PATH, (req, store) -> examFile(req, store, ANSWER_PATH, "answer"));
        // class quizzes
        r.rid("queryMyTestList", this::quizzesOfStudent);
        r.rid("queryTestListByCreator", this::quizzesOfTeacher);
        r.rid("getAllTestCourse", this::quizCourses);
        r.rid("getTestKnowledgePointList", this::knowledgePoints);
        r.rid("getTestQuesTypeAndNum", this::questionTypes);
        r.rid("getTestClassList", this::quizClasses);
        r.rid("createClassTest", this::quizCreate);
        r.rid("joinTestByCode", this::quizJoin);
        r.rid("queryTestStudentNumbers", this::quizNumbers);
        r.rid("queryTestStudentList", this::quizStudents);
        r.rid("getTestAesKey", this::quizKey);
        r.rid("submitTestSheet", this::quizSubmit);
        r.rid("queryOnekeyTestInfo", this::oneKeyCourses);
        r.rid("onekeyCraeteTest", this::oneKeyCreate);
        r.path(QUIZ_PAPER_PATH, this::quizPaper);
        // second exam system
        r.rid("oleGetOnlineExamAnswerCardByUserid", this::oleCard);
        r.rid("oleGetOnlineExamList", this::oleExams);
        r.rid("oleGetOnlineExamListWithCanSignUp", this::oleSignUpExams);
        r.rid("oleSignUpOnlineExam", this::oleSignUp);
        r.rid("oleGetOnlineExamByNum", this::oleQuestion);
        r.rid("oleSubmentOnlineExamAnswer", this::oleAnswer);
        r.rid("oleUpdateOnlineExamCheat", this::oleCheat);
        r.rid("oleOnlineExamResultScore", this::oleScore);
    }

    // ---------------------------------------------------------------- helpers

    /** The user a request is for: the ROLE_ID at the head of reqToken (ROLE_ID_ip_time), else userid. */
    static String user(Request req) {
        String token = req.param("reqToken");
        int cut = token.indexOf('_');
        if (cut > 0) {
            return token.substring(0, cut);
        }
        return req.param("userid");
    }

    static List<JsonObject> where(Store store, String list, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            if (Store.str(e.getAsJsonObject(), field).equals(value)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject first(Store store, String list, String f1, String v1, String f2, String v2) {
        for (JsonObject o : where(store, list, f1, v1)) {
            if (Store.str(o, f2).equals(v2)) {
                return o;
            }
        }
        return null;
    }

    static int nextId(Store store, String list, String field, int from) {
        int max = from - 1;
        for (JsonElement e : store.list(list)) {
            max = Math.max(max, Integer.parseInt(Store.str(e.getAsJsonObject(), field)));
        }
        return max + 1;
    }

    static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = page * size; i < rows.size() && i < (page + 1) * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static int num(Request req, String name, int otherwise) {
        String v = req.param(name);
        return v.isEmpty() ? otherwise : Integer.parseInt(v);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** A seed time "today HH:mm:ss+08" (the open exams and quizzes) on the day the stand-in answers. */
    static String today(String time) {
        return time.replace("today", OaRids.today());
    }

    /** AES/CBC/PKCS5 with the exam's key and iv, then Base64: the form the app's AesCrypto.decryptWithKey reads. */
    static byte[] encrypt(String key, String iv, String text) throws ApiError {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new ApiError("0x000002", "加密失败");
        }
    }

    // ---------------------------------------------------------------- online exams

    private JsonObject taker(Store store, String examId, String yhbh) {
        return first(store, "onlineExamTakers", "exam_id", examId, "yhbh", yhbh);
    }

    /** The exams the user sits (page is 0-based), with the user's state and score. */
    private JsonObject examList(Request req, Store store) {
        String me = user(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.list("onlineExams")) {
            JsonObject exam = e.getAsJsonObject();
            JsonObject t = taker(store, Store.str(exam, "exam_id"), me);
            if (t == null) {
                continue;
            }
            JsonObject row = exam.deepCopy();
            row.addProperty("ex_start_time", today(Store.str(exam, "ex_start_time")));
            row.addProperty("ex_end_time", today(Store.str(exam, "ex_end_time")));
            row.remove("paper");
            row.remove("answer");
            row.remove("tpi_aeskey");
            row.remove("tpi_aesiv");
            row.addProperty("tpi_aesfile_path", req.base + PAPER_PATH + Store.str(exam, "tpi_id"));
            row.addProperty("tpi_dafile_path", req.base + ANSWER_PATH + Store.str(exam, "tpi_id"));
            row.addProperty("ex_scode", Store.str(t, "ex_scode"));
            row.addProperty("acb_approved", t.get("acb_approved").getAsInt());
            row.addProperty("acb_point", t.has("acb_point") ? t.get("acb_point").getAsFloat() : 0f);
            row.addProperty("acb_cheat", t.has("acb_cheat") ? t.get("acb_cheat").getAsInt() : 0);
            row.addProperty("acb_cheatTime", Store.str(t, "acb_cheatTime"));
            rows.add(row);
        }
        return Answers.ok(page(rows, num(req, "page", 0), num(req, "pageCount", rows.size() + 1)));
    }

    private JsonObject examKey(Request req, Store store) throws ApiError {
        JsonObject exam = store.find("onlineExams", "exam_id", req.require("examid", "缺少考试"));
        if (exam == null || !Store.str(exam, "tpi_id").equals(req.param("pageid"))
                || taker(store, Store.str(exam, "exam_id"), user(req)) == null) {
            throw ApiError.bad("没有该考试");
        }
        JsonObject key = new JsonObject();
        key.addProperty("tpi_aeskey", Store.str(exam, "tpi_aeskey"));
        key.addProperty("tpi_aesiv", Store.str(exam, "tpi_aesiv"));
        return Answers.ok(key);
    }

    /** The encrypted paper (the question types) or answer key (questionDetailId -> {answer}) of a paper id. */
    private Object examFile(Request req, Store store, String prefix, String part) throws ApiError {
        String tpiId = req.path.substring(req.path.indexOf(prefix) + prefix.length());
        JsonObject exam = store.find("onlineExams", "tpi_id", tpiId);
        if (exam == null) {
            return null;
        }
        return encrypt(Store.str(exam, "tpi_aeskey"), Store.str(exam, "tpi_aesiv"), exam.get(part).toString());
    }

    /** The answer sheet: stored whole; the taker's state, score and count of times away from the app follow it. */
    private JsonObject examSubmit(Request req, Store store) throws ApiError {
        String examId = req.require("examId", "缺少考试");
        JsonObject t = taker(store, examId, user(req));
        if (t == null) {
            throw ApiError.bad("没有该考试");
        }
        if (t.get("acb_approved").getAsInt() != 1) {
            throw ApiError.bad("已交卷");
        }
        JsonObject sheet = JsonParser.parseString(req.require("stuansers", "缺少答案")).getAsJsonObject();
        sheet.addProperty("yhbh", user(req));
        sheet.addProperty("submit_time", now());
        store.list("onlineExamAnswers").add(sheet);
        t.addProperty("acb_approved", sheet.get("acb_approved").getAsInt());
        t.addProperty("acb_point", sheet.get("my_point").getAsFloat());
        t.addProperty("acb_cheat", sheet.get("acb_cheat").getAsInt());
        t.addProperty("acb_cheatTime", Store.str(sheet, "acb_cheatTime"));
        return Answers.ok("");
    }

    // ---------------------------------------------------------------- class quizzes

    /** A quiz as the lists read it; status 0 = open to take, 1 = not started, 2 = submitted. */
    private JsonObject quizRow(Request req, JsonObject quiz, JsonObject record) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"st_id", "st_name", "st_start_time", "st_end_time"}) {
            row.addProperty(k, today(Store.str(quiz, k)));
        }
        row.addProperty("exam_duration", quiz.get("st_duration").getAsInt());
        row.addProperty("st_total_point", quiz.get("st_total_point").getAsFloat());
        int status = record == null ? 0 : record.get("status").getAsInt();
        row.addProperty("status", status);
        row.addProperty("statusMsg", statusMsg(status));
        row.addProperty("st_aesfile_path", req.base + QUIZ_PAPER_PATH + Store.str(quiz, "st_id"));
        if (record != null && !Store.str(record, "stdt_point").isEmpty()) {
            row.addProperty("stdt_point", record.get("stdt_point").getAsFloat());
        }
        return row;
    }

    /** The student's quizzes, the newest first. */
    private JsonObject quizzesOfStudent(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject record : where(store, "quizStudents", "stdt_yhbh", user(req))) {
            rows.add(0, quizRow(req, store.find("quizzes", "st_id", Store.str(record, "st_id")), record));
        }
        return Answers.ok(page(rows, num(req, "page", 1) - 1, num(req, "pageCount", rows.size() + 1)));
    }

    /** The quizzes the teacher made, the newest first. */
    private JsonObject quizzesOfTeacher(Request req, Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject quiz : where(store, "quizzes", "creator", user(req))) {
            rows.add(0, quizRow(req, quiz, null));
        }
        return Answers.ok(page(rows, num(req, "page", 1) - 1, num(req, "pageCount", rows.size() + 1)));
    }

    private JsonObject quizCourses(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject c : where(store, "quizCourses", "teacher", user(req))) {
            JsonObject row = new JsonObject();
            row.addProperty("ci_id", Store.str(c, "ci_id"));
            row.addProperty("ci_name", Store.str(c, "ci_name"));
            data.add(row);
        }
        return Answers.ok(data);
    }

    private JsonObject knowledgePoints(Request req, Store store) throws ApiError {
        String course = req.require("ci_id", "缺少课程");
        String parent = req.param("parent_kp_id").isEmpty() ? "0" : req.param("parent_kp_id");
        JsonArray data = new JsonArray();
        for (JsonObject kp : where(store, "quizKnowledgePoints", "ci_id", course)) {
            if (Store.str(kp, "parent_kp_id").equals(parent)) {
                JsonObject row = new JsonObject();
                row.addProperty("kp_id", Store.str(kp, "kp_id"));
                row.addProperty("kp_name", Store.str(kp, "kp_name"));
                data.add(row);
            }
        }
        return Answers.ok(data);
    }

    /** The question bank of a knowledge point counted by question type and difficulty. */
    private JsonObject questionTypes(Request req, Store store) throws ApiError {
        String kp = req.require("kp_id", "缺少知识点");
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("quizQuestionTypes")) {
            JsonObject type = e.getAsJsonObject();
            int[] counts = new int[4];
            for (JsonObject q : where(store, "quizQuestions", "kp_id", kp)) {
                if (Store.str(q, "et_id").equals(Store.str(type, "et_id"))) {
                    counts[0]++;
                    counts[q.get("difficulty").getAsInt()]++;
                }
            }
            if (counts[0] > 0) {
                JsonObject row = new JsonObject();
                row.addProperty("et_id", Store.str(type, "et_id"));
                row.addProperty("et_name", Store.str(type, "et_name"));
                row.addProperty("num_total", counts[0]);
                row.addProperty("num_simple", counts[1]);
                row.addProperty("num_medium", counts[2]);
                row.addProperty("num_difficult", counts[3]);
                data.add(row);
            }
        }
        return Answers.ok(data);
    }

    private JsonObject quizClasses(Request req, Store store) throws ApiError {
        String course = req.require("ci_id", "缺少课程");
        JsonArray data = new JsonArray();
        for (JsonObject c : where(store, "quizClasses", "ci_id", course)) {
            JsonObject row = c.deepCopy();
            row.remove("ci_id");
            row.remove("students");
            data.add(row);
        }
        return Answers.ok(data);
    }

    /** Builds a quiz from the knowledge point's questions ("et_id:count;" per type) for one class. */
    private JsonObject quizCreate(Request req, Store store) throws ApiError {
        String course = req.require("ci_id", "缺少课程");
        String kp = req.require("kp_id", "缺少知识点");
        String typeNums = req.require("typeNums", "请填写试题数量");
        JsonObject klass = first(store, "quizClasses", "ci_id", course, "skbj", req.param("skbj"));
        if (klass == null) {
            throw ApiError.bad("请选择班级");
        }
        JsonArray questions = new JsonArray();
        float total = 0;
        for (String pair : typeNums.split(";")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] p = pair.split(":");
            int wanted = Integer.parseInt(p[1]);
            List<JsonObject> bank = new ArrayList<>();
            for (JsonObject q : where(store, "quizQuestions", "kp_id", kp)) {
                if (Store.str(q, "et_id").equals(p[0])) {
                    bank.add(q);
                }
            }
            if (wanted > bank.size()) {
                throw ApiError.bad("试题数量超出题库数量");
            }
            for (int i = 0; i < wanted; i++) {
                questions.add(Store.str(bank.get(i), "q_id"));
                total += bank.get(i).get("point").getAsFloat();
            }
        }
        if (questions.size() == 0) {
            throw ApiError.bad("请填写试题数量");
        }
        return Answers.ok(quizRow(req, publish(store, user(req), course, kp, klass, questions, total), null));
    }

    /** A new quiz of the course's questions, open for 20 minutes from now to the class's students. */
    private JsonObject publish(Store store, String creator, String course, String kp, JsonObject klass,
                               JsonArray questions, float total) {
        int id = nextId(store, "quizzes", "st_id", 1);
        JsonObject quiz = new JsonObject();
        quiz.addProperty("st_id", String.valueOf(id));
        quiz.addProperty("st_name", Store.str(store.find("quizCourses", "ci_id", course), "ci_name") + "随堂测试" + id);
        quiz.addProperty("creator", creator);
        quiz.addProperty("ci_id", course);
        quiz.addProperty("kp_id", kp);
        quiz.addProperty("skbj", Store.str(klass, "skbj"));
        quiz.addProperty("code", String.format(Locale.ROOT, "%06d", 100000 + id * 7919 % 900000));
        quiz.addProperty("st_duration", 20);
        quiz.addProperty("st_total_point", total);
        Date start = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss+08", Locale.CHINA);
        quiz.addProperty("st_start_time", f.format(start));
        quiz.addProperty("st_end_time", f.format(new Date(start.getTime() + 20 * 60000L)));
        quiz.add("questions", questions);
        quiz.addProperty("st_aeskey", randomText(16));
        quiz.addProperty("st_aesiv", randomText(16));
        store.list("quizzes").add(quiz);
        for (JsonElement s : klass.getAsJsonArray("students")) {
            addQuizStudent(store, quiz, s.getAsJsonObject(), "0");
        }
        return quiz;
    }

    /** The user's newest quiz of each course: what a one-key quiz of that course repeats. */
    private List<JsonObject> oneKeyQuizzes(Store store, String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : where(store, "quizStudents", "stdt_yhbh", me)) {
            JsonObject quiz = store.find("quizzes", "st_id", Store.str(record, "st_id"));
            out.removeIf(q -> Store.str(q, "ci_id").equals(Store.str(quiz, "ci_id")));
            out.add(quiz);
        }
        return out;
    }

    /** The courses a one-key quiz can be made for (those of the user's quizzes). */
    private JsonObject oneKeyCourses(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonObject quiz : oneKeyQuizzes(store, user(req))) {
            JsonObject row = new JsonObject();
            row.addProperty("ci_id", Store.str(quiz, "ci_id"));
            row.addProperty("ci_name", Store.str(store.find("quizCourses", "ci_id", Store.str(quiz, "ci_id")), "ci_name"));
            data.add(row);
        }
        return Answers.ok(data);
    }

    /**
     * One key: the user's newest quiz of the course (onekeyId) again as a new quiz of its teacher, for its class and
     * the user; the answer is the new quiz as the user's list shows it.
     */
    private JsonObject oneKeyCreate(Request req, Store store) throws ApiError {
        String course = req.require("onekeyId", "缺少课程");
        String me = user(req);
        JsonObject from = null;
        for (JsonObject quiz : oneKeyQuizzes(store, me)) {
            if (Store.str(quiz, "ci_id").equals(course)) {
                from = quiz;
            }
        }
        if (from == null) {
            throw ApiError.bad("该课程没有可一键发起的测试");
        }
        JsonObject quiz = publish(store, Store.str(from, "creator"), course, Store.str(from, "kp_id"),
                first(store, "quizClasses", "ci_id", course, "skbj", Store.str(from, "skbj")),
                from.getAsJsonArray("questions").deepCopy(), from.get("st_total_point").getAsFloat());
        JsonObject record = first(store, "quizStudents", "st_id", Store.str(quiz, "st_id"), "stdt_yhbh", me);
        if (record == null) {
            record = addQuizStudent(store, quiz, student(store, me), "0");
        }
        return Answers.ok(quizRow(req, quiz, record));
    }

    private JsonObject addQuizStudent(Store store, JsonObject quiz, JsonObject student, String byCode) {
        JsonObject record = new JsonObject();
        record.addProperty("st_id", Store.str(quiz, "st_id"));
        record.addProperty("stdt_yhbh", Store.str(student, "yhbh"));
        record.addProperty("xm", Store.str(student, "xm"));
        record.addProperty("bjm", Store.str(student, "bjm"));
        record.addProperty("join_by_code", byCode);
        record.addProperty("status", 0);
        record.addProperty("stdt_point", "");
        record.addProperty("stdt_starttime", "");
        store.list("quizStudents").add(record);
        return record;
    }

    private JsonObject quizJoin(Request req, Store store) throws ApiError {
        JsonObject quiz = store.need("quizzes", "code", req.require("code", "请输入考试码"), "考试码不存在");
        String me = user(req);
        if (first(store, "quizStudents", "st_id", Store.str(quiz, "st_id"), "stdt_yhbh", me) != null) {
            throw ApiError.bad("已加入该考试");
        }
        addQuizStudent(store, quiz, student(store, me), "1");
        return Answers.ok(quizRow(req, quiz, null));
    }

    /** A user as a quiz's student row names them (name and class from the account). */
    private JsonObject student(Store store, String me) {
        JsonObject u = store.find("users", "yhbh", me);
        JsonObject student = new JsonObject();
        student.addProperty("yhbh", me);
        student.addProperty("xm", u == null ? me : Store.str(u.getAsJsonObject("role"), "ROLE_USERNAME"));
        student.addProperty("bjm", u == null ? "" : Store.str(u.getAsJsonObject("role"), "BJMC"));
        return student;
    }

    private JsonObject quizNumbers(Request req, Store store) throws ApiError {
        JsonObject quiz = store.need("quizzes", "st_id", req.require("st_id", "缺少考试"), "没有该考试");
        List<JsonObject> records = where(store, "quizStudents", "st_id", Store.str(quiz, "st_id"));
        int code = 0, testing = 0, submitted = 0;
        for (JsonObject r : records) {
            code += Store.str(r, "join_by_code").equals("1") ? 1 : 0;
            testing += r.get("status").getAsInt() == 0 && !Store.str(r, "stdt_starttime").isEmpty() ? 1 : 0;
            submitted += r.get("status").getAsInt() == 2 ? 1 : 0;
        }
        JsonObject n = new JsonObject();
        n.addProperty("total_num", records.size());
        n.addProperty("code_num", code);
        n.addProperty("tesing_num", testing);
        n.addProperty("submitted_num", submitted);
        n.addProperty("question_num", String.valueOf(quiz.getAsJsonArray("questions").size()));
        n.addProperty("st_total_point", String.valueOf(quiz.get("st_total_point").getAsFloat()));
        n.addProperty("st_duration", String.valueOf(quiz.get("st_duration").getAsInt()));
        n.addProperty("code", Store.str(quiz, "code"));
        // the screen reads data as a JSON text
        return Answers.ok(n.toString());
    }

    private JsonObject quizStudents(Request req, Store store) throws ApiError {
        JsonArray data = new JsonArray();
        for (JsonObject r : where(store, "quizStudents", "st_id", req.require("st_id", "缺少考试"))) {
            JsonObject row = r.deepCopy();
            row.remove("sheet");
            row.addProperty("statusMsg", statusMsg(r.get("status").getAsInt()));
            data.add(row);
        }
        return Answers.ok(data);
    }

    static String statusMsg(int status) {
        return status == 0 ? STATUS_OPEN : status == 1 ? STATUS_NOT_STARTED : STATUS_SUBMITTED;
    }

    static String randomText(int length) {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    private JsonObject quizRecord(Request req, Store store) throws ApiError {
        JsonObject record = first(store, "quizStudents", "st_id", req.require("st_id", "缺少考试"), "stdt_yhbh", user(req));
        if (record == null) {
            throw ApiError.bad("未加入该考试");
        }
        return record;
    }

    /** The quiz's paper key for a student of it; taking it starts the student's quiz. */
    private JsonObject quizKey(Request req, Store store) throws ApiError {
        JsonObject record = quizRecord(req, store);
        JsonObject quiz = store.find("quizzes", "st_id", Store.str(record, "st_id"));
        if (Store.str(record, "stdt_starttime").isEmpty()) {
            record.addProperty("stdt_starttime", now());
        }
        JsonObject key = new JsonObject();
        key.addProperty("st_aeskey", Store.str(quiz, "st_aeskey"));
        key.addProperty("st_aesiv", Store.str(quiz, "st_aesiv"));
        return Answers.ok(key);
    }

    /** The quiz's encrypted paper {paper: question types, answer: questionDetailId -> {answer}}. */
    private Object quizPaper(Request req, Store store) throws ApiError {
        JsonObject quiz = store.find("quizzes", "st_id", req.path.substring(req.path.indexOf(QUIZ_PAPER_PATH) + QUIZ_PAPER_PATH.length()));
        if (quiz == null) {
            return null;
        }
        JsonArray paper = new JsonArray();
        JsonObject answer = new JsonObject();
        for (JsonElement id : quiz.getAsJsonArray("questions")) {
            JsonObject q = store.find("quizQuestions", "q_id", id.getAsString());
            JsonObject type = store.find("quizQuestionTypes", "et_id", Store.str(q, "et_id"));
            JsonObject group = null;
            for (JsonElement g : paper) {
                if (g.getAsJsonObject().get("questionTypeId").getAsString().equals(Store.str(q, "et_id"))) {
                    group = g.getAsJsonObject();
                }
            }
            if (group == null) {
                group = new JsonObject();
                group.addProperty("questionTypeId", Integer.parseInt(Store.str(q, "et_id")));
                group.addProperty("questionTypeName", Store.str(type, "et_name"));
                group.addProperty("questionContent", Store.str(type, "et_name"));
                group.add("questions", new JsonArray());
                paper.add(group);
            }
            int detailId = q.get("detail_id").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("questionDetailId", detailId);
            data.addProperty("questionTypeId", group.get("questionTypeId").getAsInt());
            data.addProperty("title", Store.str(q, "title"));
            if (q.has("options")) {
                data.add("options", q.get("options").deepCopy());
            }
            JsonObject question = new JsonObject();
            question.addProperty("questionId", detailId / 10);
            question.addProperty("questionTypeId", group.get("questionTypeId").getAsInt());
            question.addProperty("questionTypeName", Store.str(type, "et_name"));
            question.addProperty("questionContent", Store.str(type, "et_name"));
            question.addProperty("questionScore", q.get("point").getAsFloat());
            JsonArray datas = new JsonArray();
            datas.add(data);
            question.add("questionData", datas);
            group.getAsJsonArray("questions").add(question);
            JsonObject key = new JsonObject();
            key.addProperty("answer", Store.str(q, "answer"));
            answer.add(String.valueOf(detailId), key);
        }
        JsonObject whole = new JsonObject();
        whole.add("paper", paper);
        whole.add("answer", answer);
        return encrypt(Store.str(quiz, "st_aeskey"), Store.str(quiz, "st_aesiv"), whole.toString());
    }

    /** The student's answer sheet: the quiz is submitted with the sheet's score. */
    private JsonObject quizSubmit(Request req, Store store) throws ApiError {
        JsonObject record = quizRecord(req, store);
        if (record.get("status").getAsInt() == 2) {
            throw ApiError.bad("已交卷");
        }
        JsonObject sheet = JsonParser.parseString(req.require("anjson", "缺少答案")).getAsJsonObject();
        record.addProperty("status", 2);
        record.addProperty("stdt_point", String.valueOf(sheet.get("my_point").getAsFloat()));
        record.addProperty("stdt_submit_time", now());
        record.add("sheet", sheet);
        return Answers.ok("");
    }

    // ---------------------------------------------------------------- second exam system

    /** The answer card of an exam for the user: per question type a title and its questions, answered or not. */
    private JsonObject oleCard(Request req, Store store) throws ApiError {
        String exam = req.require("examID", "缺少考试");
        String me = user(req);
        JsonArray groups = new JsonArray();
        JsonObject group = null;
        for (JsonObject item : where(store, "oleExamItems", "exam_id", exam)) {
            if (group == null || group.get("eqt_id").getAsInt() != item.get("eqt_id").getAsInt()) {
                group = new JsonObject();
                group.addProperty("eqt_id", item.get("eqt_id").getAsInt());
                group.addProperty("eqt_name", Store.str(item, "eqt_name"));
                group.add("data", new JsonArray());
                JsonObject wrap = new JsonObject();
                wrap.add("data", group);
                groups.add(wrap);
            }
            JsonObject cell = new JsonObject();
            cell.addProperty("ai_id", item.get("ai_id").getAsInt());
            cell.addProperty("ai_order", item.get("ai_order").getAsInt());
            cell.addProperty("eqt_id", item.get("eqt_id").getAsInt());
            cell.addProperty("eqt_name", Store.str(item, "eqt_name"));
            cell.addProperty("sfzd", first(store, "oleAnswers", "ai_id", Store.str(item, "ai_id"), "yhbh", me) == null ? 0 : 1);
            group.getAsJsonArray("data").add(cell);
        }
        return Answers.ok(groups);
    }

    private JsonObject oleRow(Store store, JsonObject exam, String me) {
        JsonObject row = exam.deepCopy();
        JsonObject signUp = first(store, "oleSignUps", "ei_id", Store.str(exam, "ei_id"), "yhbh", me);
        JsonObject taker = first(store, "oleTakers", "tpi_id", Store.str(exam, "tpi_id"), "yhbh", me);
        row.addProperty("sh_state", signUp == null ? 100 : signUp.get("sh_state").getAsInt());
        row.addProperty("acb_state", taker == null ? 0 : taker.get("acb_state").getAsInt());
        row.addProperty("in_time", System.currentTimeMillis());
        return row;
    }

    /** The exams the user's sign-up was approved for. */
    private JsonObject oleExams(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("oleExams")) {
            JsonObject row = oleRow(store, e.getAsJsonObject(), user(req));
            if (row.get("sh_state").getAsInt() == 1) {
                data.add(row);
            }
        }
        return Answers.ok(data);
    }

    /** Every exam open to sign-up, with the user's sign-up state (100: none yet). */
    private JsonObject oleSignUpExams(Request req, Store store) {
        JsonArray data = new JsonArray();
        for (JsonElement e : store.list("oleExams")) {
            data.add(oleRow(store, e.getAsJsonObject(), user(req)));
        }
        return Answers.ok(data);
    }

    private JsonObject oleSignUp(Request req, Store store) throws ApiError {
        String examId = req.require("examID", "缺少考试");
        if (store.find("oleExams", "ei_id", examId) == null) {
            throw ApiError.bad("没有该考试");
        }
        if (first(store, "oleSignUps", "ei_id", examId, "yhbh", user(req)) != null) {
            throw ApiError.bad("已报名该考试");
        }
        JsonObject signUp = new JsonObject();
        signUp.addProperty("ei_id", examId);
        signUp.addProperty("yhbh", user(req));
        signUp.addProperty("sh_state", 0);
        store.list("oleSignUps").add(signUp);
        return Answers.ok("");
    }

    /** The user's sitting of an exam paper, begun at the first question asked for. */
    private JsonObject oleTaker(Store store, String tpiId, String me) {
        JsonObject taker = first(store, "oleTakers", "tpi_id", tpiId, "yhbh", me);
        if (taker == null) {
            taker = new JsonObject();
            taker.addProperty("acb_id", String.valueOf(nextId(store, "oleTakers", "acb_id", 1)));
            taker.addProperty("tpi_id", tpiId);
            taker.addProperty("yhbh", me);
            taker.addProperty("acb_state", 1);
            taker.addProperty("cheat", 0);
            store.list("oleTakers").add(taker);
        }
        return taker;
    }

    /** Question num (1-based) of an exam the user may sit, with the user's chosen options. */
    private JsonObject oleQuestion(Request req, Store store) throws ApiError {
        JsonObject exam = store.find("oleExams", "ei_id", req.require("examID", "缺少考试"));
        String me = user(req);
        JsonObject signUp = exam == null ? null : first(store, "oleSignUps", "ei_id", Store.str(exam, "ei_id"), "yhbh", me);
        if (signUp == null || signUp.get("sh_state").getAsInt() != 1) {
            throw ApiError.bad("未通过报名审核");
        }
        String tpiId = Store.str(exam, "tpi_id");
        JsonObject taker = oleTaker(store, tpiId, me);
        List<JsonObject> items = where(store, "oleExamItems", "exam_id", tpiId);
        int num = num(req, "num", 1);
        JsonArray data = new JsonArray();
        if (num >= 1 && num <= items.size()) {
            JsonObject item = items.get(num - 1);
            JsonObject answer = first(store, "oleAnswers", "ai_id", Store.str(item, "ai_id"), "yhbh", me);
            JsonObject q = new JsonObject();
            q.addProperty("li_id", item.get("ai_id").getAsInt());
            q.addProperty("ai_id", item.get("ai_id").getAsInt());
            q.addProperty("li_content", Store.str(item, "li_content"));
            q.addProperty("ai_options", answer == null ? "" : Store.str(answer, "answer"));
            q.addProperty("acb_state", taker.get("acb_state").getAsInt());
            q.addProperty("acb_id", Store.str(taker, "acb_id"));
            q.addProperty("tpi_id", tpiId);
            q.addProperty("eqt_id", item.get("eqt_id").getAsInt());
            q.addProperty("eqt_name", Store.str(item, "eqt_name"));
            q.addProperty("count", items.size());
            JsonArray options = new JsonArray();
            if (item.has("options")) {
                for (JsonElement o : item.getAsJsonArray("options")) {
                    JsonObject option = o.getAsJsonObject().deepCopy();
                    option.remove("right");
                    options.add(option);
                }
            }
            q.add("data", options);
            JsonObject wrap = new JsonObject();
            wrap.add("data", q);
            data.add(wrap);
        }
        return Answers.ok(data);
    }

    /** The user's chosen options (oi_ids, comma separated) for one question; a later choice replaces it. */
    private JsonObject oleAnswer(Request req, Store store) throws ApiError {
        String aiId = req.require("aiID", "缺少题目");
        String answer = req.require("answer", "请选择答案");
        JsonObject item = store.need("oleExamItems", "ai_id", aiId, "没有该题目");
        JsonObject taker = first(store, "oleTakers", "tpi_id", Store.str(item, "exam_id"), "yhbh", user(req));
        if (taker != null && taker.get("acb_state").getAsInt() == 2) {
            throw ApiError.bad("考试已完成");
        }
        JsonObject row = first(store, "oleAnswers", "ai_id", aiId, "yhbh", user(req));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("exam_id", Store.str(item, "exam_id"));
            row.addProperty("ai_id", item.get("ai_id").getAsInt());
            row.addProperty("yhbh", user(req));
            store.list("oleAnswers").add(row);
        }
        row.addProperty("answer", answer);
        return Answers.ok("");
    }

    private JsonObject oleCheat(Request req, Store store) throws ApiError {
        JsonObject taker = store.need("oleTakers", "acb_id", req.require("acbID", "缺少考试记录"), "没有该考试记录");
        taker.addProperty("cheat", taker.get("cheat").getAsInt() + 1);
        return Answers.ok("");
    }

    /**
     * The user's score on an exam paper (the points of the questions whose chosen options are exactly the
     * right ones); asking for it finishes the sitting.
     */
    private JsonObject oleScore(Request req, Store store) throws ApiError {
        String tpiId = req.require("examID", "缺少考试");
        String me = user(req);
        double score = 0;
        for (JsonObject item : where(store, "oleExamItems", "exam_id", tpiId)) {
            JsonObject answer = first(store, "oleAnswers", "ai_id", Store.str(item, "ai_id"), "yhbh", me);
            if (answer == null || !item.has("options")) {
                continue;
            }
            List<String> right = new ArrayList<>();
            for (JsonElement o : item.getAsJsonArray("options")) {
                if (o.getAsJsonObject().has("right") && o.getAsJsonObject().get("right").getAsBoolean()) {
                    right.add(Store.str(o.getAsJsonObject(), "oi_id"));
                }
            }
            List<String> chosen = new ArrayList<>(java.util.Arrays.asList(Store.str(answer, "answer").split(",")));
            if (chosen.size() == right.size() && chosen.containsAll(right)) {
                score += item.has("point") ? item.get("point").getAsDouble() : 0;
            }
        }
        oleTaker(store, tpiId, me).addProperty("acb_state", 2);
        return Answers.ok(String.format(Locale.ROOT, "%.2f", score));
    }
}

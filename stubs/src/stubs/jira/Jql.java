// Stand-in for Jira's REST API, used by the driver's tests and the README example.
// Not Jira: this file is a small JQL parser and evaluator for the subset a driver sends.
package stubs.jira;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JQL: {@code field op value} clauses (= != > >= < <= ~ !~ IN, NOT IN, IS [NOT] EMPTY|NULL) joined by
 * AND / OR / NOT and parentheses, then {@code ORDER BY field [ASC|DESC], ...}. Times are taken as UTC.
 */
final class Jql {

    // ------------------------------------------------------------------ syntax tree

    private interface Node {}

    private record And(Node left, Node right) implements Node {}

    private record Or(Node left, Node right) implements Node {}

    private record Not(Node inner) implements Node {}

    private record Clause(String field, String op, List<Operand> operands) implements Node {}

    /** A literal, EMPTY/NULL (empty = true), or a function call (function != null). */
    private record Operand(String text, boolean empty, String function, List<String> args) {}

    private record Sort(String field, boolean desc) {}

    private record Tok(char kind, String text, int pos) {} // kind: w word, s string, o operator, ( ) , and e end

    private static final Set<String> RESERVED =
            Set.of("and", "or", "not", "in", "is", "order", "by", "was", "changed", "empty", "null");

    // ------------------------------------------------------------------ fields

    private enum Kind { TEXT, REF, USER, LABELS, DATE, NUMBER, KEY, STRING }

    private record Field(String id, String name, Kind kind) {}

    /** A value an issue has for a field: names to compare by equality, cmp for ranges and sorting, text for ~. */
    private record Val(List<String> names, Comparable<?> cmp, String text) {}

    private final JiraStore store;
    private final ObjectNode me;
    private final Instant now = Instant.now();
    private final List<String> errors = new ArrayList<>();

    Jql(JiraStore store, ObjectNode currentUser) {
        this.store = store;
        this.me = currentUser;
    }

    /** Runs a query and answers the matching issues, sorted. Throws JiraStore.Failure (400) for a bad query. */
    List<JiraStore.Issue> run(String jql) {
        Parser p = new Parser(jql == null ? "" : jql);
        Node where = p.atEnd() || p.isWord("order") ? null : p.or();
        List<Sort> order = new ArrayList<>();
        if (p.isWord("order")) {
            p.next();
            p.expectWord("by");
            do {
                Tok f = p.next();
                if (f.kind != 'w' && f.kind != 's') throw p.error("a field name", f);
                boolean desc = false;
                if (p.isWord("asc")) p.next();
                else if (p.isWord("desc")) {
                    p.next();
                    desc = true;
                }
                order.add(new Sort(f.text, desc));
            } while (p.accept(','));
        }
        if (!p.atEnd()) throw p.error(order.isEmpty() ? "either 'OR' or 'AND'" : "',' or the end of the query", p.peek());

        Predicate<JiraStore.Issue> filter = where == null ? i -> true : compile(where);
        Comparator<JiraStore.Issue> cmp = (a, b) -> 0;
        for (Sort s : order) {
            Field f = field(s.field);
            if (f == null) continue;
            if (Set.of("text", "comment", "description").contains(f.id)) {
                errors.add("Field '" + s.field + "' does not support sorting.");
                continue;
            }
            Comparator<JiraStore.Issue> c = (a, b) -> compareNullsLast(sortKey(a, f), sortKey(b, f));
            cmp = cmp.thenComparing(s.desc ? c.reversed() : c);
        }
        if (!errors.isEmpty()) throw new JiraStore.Failure(400, List.copyOf(errors), java.util.Map.of());
        cmp = cmp.thenComparing(i -> Long.parseLong(i.id)); // no ORDER BY: order of creation
        List<JiraStore.Issue> out = new ArrayList<>();
        for (JiraStore.Issue i : store.issues) if (!i.archived && filter.test(i)) out.add(i); // archived issues are not searched
        out.sort(cmp);
        return out;
    }

    private Field field(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        Field f = switch (n) {
            case "project" -> new Field("project", name, Kind.REF);
            case "key", "issuekey", "issue", "id" -> new Field("key", name, Kind.KEY);
            case "parent" -> new Field("parent", name, Kind.KEY);
            case "summary", "description", "comment", "text" -> new Field(n, name, Kind.TEXT);
            case "status", "priority", "resolution", "statuscategory" -> new Field(n, name, Kind.REF);
            case "issuetype", "type" -> new Field("issuetype", name, Kind.REF);
            case "assignee", "reporter" -> new Field(n, name, Kind.USER);
            case "labels" -> new Field("labels", name, Kind.LABELS);
            case "created", "createddate" -> new Field("created", name, Kind.DATE);
            case "updated", "updateddate" -> new Field("updated", name, Kind.DATE);
            case "due", "duedate" -> new Field("duedate", name, Kind.DATE);
            default -> null;
        };
        if (f != null) return f;
        Matcher m = Pattern.compile("cf\\[(\\d+)]|customfield_(\\d+)").matcher(n);
        ObjectNode cf = m.matches() ? store.customField("customfield_" + (m.group(1) != null ? m.group(1) : m.group(2)))
                : JiraStore.find(store.customFields, name, "name");
        if (cf == null) {
            errors.add("Field '" + name + "' does not exist or you do not have permission to view it.");
            return null;
        }
        String type = cf.path("schema").path("type").asText();
        return new Field(cf.get("id").asText(), name,
                type.equals("number") ? Kind.NUMBER : type.startsWith("date") ? Kind.DATE : Kind.STRING);
    }

    // ------------------------------------------------------------------ values an issue has

    private List<Val> values(JiraStore.Issue is, Field f) {
        List<Val> out = new ArrayList<>();
        String v = is.text(f.id);
        switch (f.id) {
            case "project" -> {
                ObjectNode p = store.project(is.project);
                out.add(new Val(List.of(is.project.toLowerCase(Locale.ROOT)), lower(p.get("name").asText()), null));
            }
            case "key" -> out.add(keyVal(is));
            case "parent" -> {
                JiraStore.Issue p = v == null ? null : store.findIssue(v);
                if (p != null) out.add(keyVal(p));
            }
            case "summary", "description" -> {
                if (v != null && !v.isEmpty()) out.add(text(v));
            }
            case "comment" -> is.comments.forEach(c -> out.add(text(c.get("body").asText())));
            case "text" -> {
                StringBuilder sb = new StringBuilder(is.text("summary"));
                if (is.text("description") != null) sb.append('\n').append(is.text("description"));
                is.comments.forEach(c -> sb.append('\n').append(c.get("body").asText()));
                for (ObjectNode cf : store.customFields) {
                    JsonNode cv = is.f.get(cf.get("id").asText());
                    if (cv != null && cv.isTextual()) sb.append('\n').append(cv.asText());
                }
                out.add(text(sb.toString()));
            }
            case "status", "priority", "resolution", "issuetype" -> {
                if (v != null) out.add(refVal(universe(f.id), v));
            }
            case "statuscategory" -> {
                String cat = store.byId(store.statuses, is.text("status")).get("category").asText();
                out.add(refVal(universe(f.id), JiraStore.category(cat).get("id").asText()));
            }
            case "assignee", "reporter" -> {
                ObjectNode u = v == null ? null : store.user(v);
                if (u != null) out.add(new Val(List.of(lower(v)), lower(u.get("displayName").asText()), null));
            }
            case "labels" -> is.f.path("labels").forEach(l -> out.add(new Val(List.of(lower(l.asText())), lower(l.asText()), null)));
            case "created", "updated" -> {
                if (v != null) out.add(new Val(List.of(), JiraStore.instant(v), null));
            }
            case "duedate" -> {
                if (v != null) out.add(new Val(List.of(), LocalDate.parse(v).atStartOfDay().toInstant(ZoneOffset.UTC), null));
            }
            default -> { // custom field
                JsonNode raw = is.f.get(f.id);
                List<JsonNode> items = new ArrayList<>();
                if (raw != null && raw.isArray()) raw.forEach(items::add);
                else if (raw != null && !raw.isNull()) items.add(raw);
                for (JsonNode item : items) {
                    if (f.kind == Kind.NUMBER && item.isNumber()) out.add(new Val(List.of(), item.asDouble(), null));
                    else if (f.kind == Kind.DATE) out.add(new Val(List.of(), JiraStore.instant(item.asText()), null));
                    else {
                        List<String> names = new ArrayList<>();
                        if (item.isObject()) {
                            for (String k : List.of("value", "name", "key", "displayName", "accountId", "id")) {
                                if (item.hasNonNull(k)) names.add(lower(item.get(k).asText()));
                            }
                        } else names.add(lower(item.asText()));
                        if (!names.isEmpty()) out.add(new Val(names, names.get(0), String.join(" ", names)));
                    }
                }
            }
        }
        return out;
    }

    private static Val text(String s) {
        return new Val(List.of(lower(s)), lower(s), lower(s));
    }

    private static Val keyVal(JiraStore.Issue is) {
        return new Val(List.of(lower(is.key), is.id), keyCmp(is.project, is.number()), null);
    }

    private static String keyCmp(String project, long number) {
        return project.toUpperCase(Locale.ROOT) + "\u0000" + String.format("%019d", number);
    }

    /** The entities a reference field's value may name, each with id and the names that identify it. */
    private List<ObjectNode> universe(String id) {
        return switch (id) {
            case "project" -> store.projects;
            case "status" -> store.statuses;
            case "priority" -> store.priorities;
            case "resolution" -> store.resolutions;
            case "issuetype" -> store.issueTypes;
            default -> List.of(JiraStore.category("new"), JiraStore.category("indeterminate"), JiraStore.category("done"));
        };
    }

    /** A reference value: compared by id; ranked by its position (priorities: Highest ranks above Lowest). */
    private Val refVal(List<ObjectNode> universe, String id) {
        int idx = 0;
        for (int k = 0; k < universe.size(); k++) if (universe.get(k).get("id").asText().equals(id)) idx = k;
        return new Val(List.of(lower(id)), universe == store.priorities ? -idx : idx, null);
    }

    private Comparable<?> sortKey(JiraStore.Issue is, Field f) {
        List<Val> vs = values(is, f);
        if (vs.isEmpty()) return null;
        if (vs.size() == 1 || f.kind != Kind.LABELS) return vs.get(0).cmp;
        List<String> parts = new ArrayList<>();
        vs.forEach(x -> parts.add((String) x.cmp));
        parts.sort(null);
        return String.join(" ", parts);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Comparable a, Comparable b) {
        if (a.getClass() != b.getClass()) return a.toString().compareTo(b.toString());
        return a.compareTo(b);
    }

    /** Empty values sort after all others in ascending order (so first in descending order). */
    private static int compareNullsLast(Comparable<?> a, Comparable<?> b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        return compare(a, b);
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    // ------------------------------------------------------------------ compiling clauses to tests

    private Predicate<JiraStore.Issue> compile(Node n) {
        if (n instanceof And a) return compile(a.left).and(compile(a.right));
        if (n instanceof Or o) return compile(o.left).or(compile(o.right));
        if (n instanceof Not x) return compile(x.inner).negate();
        Clause c = (Clause) n;
        Field f = field(c.field);
        if (f == null) return i -> false;
        String op = c.op;
        boolean range = Set.of(">", ">=", "<", "<=").contains(op);
        boolean like = op.equals("~") || op.equals("!~");
        boolean ok = switch (f.kind) {
            case TEXT -> like || op.startsWith("is");
            case REF, USER, LABELS -> !like && (!range || f.id.equals("priority"));
            case DATE, NUMBER -> !like;
            case KEY -> !like && (!op.startsWith("is") || f.id.equals("parent"));
            case STRING -> !range;
        };
        if (!ok) {
            errors.add("The operator '" + op.toUpperCase(Locale.ROOT) + "' is not supported by the '" + c.field + "' field.");
            return i -> false;
        }
        List<Val> lits = new ArrayList<>(); // null entries stand for EMPTY
        for (Operand o : c.operands) {
            // an issue id in a range is compared as a number, across projects, whether or not such an issue exists
            boolean id = f.kind == Kind.KEY && range && o.function == null && !o.empty && o.text.matches("\\d+");
            lits.add(id ? new Val(List.of(o.text), Long.parseLong(o.text), null) : literal(f, o, like));
        }
        return is -> test(values(is, f), op, lits, f.kind);
    }

    private static boolean test(List<Val> vs, String op, List<Val> lits, Kind kind) {
        Val lit = lits.isEmpty() ? null : lits.get(0);
        switch (op) {
            case "is":
                return vs.isEmpty();
            case "is not":
                return !vs.isEmpty();
            case "=":
                return lit == null ? vs.isEmpty() : vs.stream().anyMatch(v -> eq(v, lit, kind));
            case "!=":
                return lit == null ? !vs.isEmpty() : !vs.isEmpty() && vs.stream().noneMatch(v -> eq(v, lit, kind));
            case "in":
                return lits.stream().anyMatch(l -> l == null ? vs.isEmpty() : vs.stream().anyMatch(v -> eq(v, l, kind)));
            case "not in":
                return !vs.isEmpty() && lits.stream().noneMatch(l -> l != null && vs.stream().anyMatch(v -> eq(v, l, kind)));
            case "~":
                return lit == null ? vs.isEmpty() : vs.stream().anyMatch(v -> contains(v.text, lit.text));
            case "!~":
                return lit == null ? !vs.isEmpty() : !vs.isEmpty() && vs.stream().noneMatch(v -> contains(v.text, lit.text));
            default: // range
                if (lit == null) return false;
                return vs.stream().anyMatch(v -> {
                    boolean id = kind == Kind.KEY && lit.cmp instanceof Long;
                    if (kind == Kind.KEY && !id && !sameProject(v.cmp, lit.cmp)) return false;
                    int c = id ? Long.compare(Long.parseLong(v.names.get(1)), (Long) lit.cmp) : compare(v.cmp, lit.cmp);
                    return switch (op) {
                        case ">" -> c > 0;
                        case ">=" -> c >= 0;
                        case "<" -> c < 0;
                        default -> c <= 0;
                    };
                });
        }
    }

    private static boolean eq(Val v, Val lit, Kind kind) {
        if (kind == Kind.DATE || kind == Kind.NUMBER) return v.cmp != null && compare(v.cmp, lit.cmp) == 0;
        for (String n : lit.names) if (v.names.contains(n)) return true;
        return false;
    }

    private static boolean sameProject(Comparable<?> a, Comparable<?> b) {
        String x = a.toString(), y = b.toString();
        return x.substring(0, x.indexOf('\u0000')).equals(y.substring(0, y.indexOf('\u0000')));
    }

    /** Case-insensitive contains: every word must occur, or the whole phrase when the value is in double quotes. */
    private static boolean contains(String hay, String needle) {
        if (hay == null) return false;
        String n = needle.trim();
        if (n.length() > 1 && n.startsWith("\"") && n.endsWith("\"")) return hay.contains(n.substring(1, n.length() - 1));
        for (String word : n.split("\\s+")) {
            String w = word.replaceAll("^[*?]+|[*?]+$", "");
            if (!hay.contains(w)) return false;
        }
        return true;
    }

    /** Turns an operand into a comparable value for the field, or null for EMPTY; problems go to errors. */
    private Val literal(Field f, Operand o, boolean like) {
        if (o.empty) return null;
        String t = o.text;
        if (o.function != null) {
            String fn = o.function.toLowerCase(Locale.ROOT);
            if (fn.equals("currentuser") && f.kind == Kind.USER) {
                return new Val(List.of(me == null ? "\u0000anonymous" : lower(me.get("accountId").asText())), null, null);
            }
            if (f.kind == Kind.DATE && Set.of("now", "startofday", "endofday", "startofweek", "endofweek",
                    "startofmonth", "endofmonth", "startofyear", "endofyear").contains(fn)) {
                return new Val(List.of(), dateFunction(fn, o.args.isEmpty() ? null : o.args.get(0)), null);
            }
            errors.add("Unable to find JQL function '" + o.function + "(" + String.join(", ", o.args) + ")'.");
            return null;
        }
        if (like) return new Val(List.of(), null, lower(t));
        switch (f.kind) {
            case DATE -> {
                Instant i = parseDate(t);
                if (i == null) {
                    errors.add("Date value '" + t + "' for field '" + f.name + "' is invalid. Valid formats include: "
                            + "'yyyy/MM/dd HH:mm', 'yyyy-MM-dd HH:mm', 'yyyy/MM/dd', 'yyyy-MM-dd', or a period format e.g. '-5d', '4w 2d'.");
                    return null;
                }
                return new Val(List.of(), i, null);
            }
            case NUMBER -> {
                try {
                    return new Val(List.of(), Double.parseDouble(t), null);
                } catch (NumberFormatException e) {
                    errors.add("The value '" + t + "' for field '" + f.name + "' is invalid: not a number.");
                    return null;
                }
            }
            case KEY -> {
                JiraStore.Issue is = store.findIssue(t);
                if (is != null) return keyVal(is);
                Matcher m = Pattern.compile("([A-Za-z][A-Za-z0-9_]*)-(\\d+)").matcher(t);
                if (m.matches() && store.project(m.group(1)) != null) {
                    errors.add("An issue with key '" + t + "' does not exist for field '" + f.name + "'.");
                } else {
                    errors.add("The issue key '" + t + "' for field '" + f.name + "' is invalid.");
                }
                return null;
            }
            case REF -> {
                List<ObjectNode> u = universe(f.id);
                ObjectNode e = JiraStore.find(u, t, "id", "key", "name");
                if (e == null) {
                    errors.add("The value '" + t + "' does not exist for the field '" + f.name + "'.");
                    return null;
                }
                String id = f.id.equals("project") ? e.get("key").asText() : e.get("id").asText();
                return f.id.equals("project") ? new Val(List.of(lower(id)), null, null) : refVal(u, id);
            }
            case USER -> {
                ObjectNode u = store.user(t);
                if (u == null) {
                    errors.add("The value '" + t + "' does not exist for the field '" + f.name + "'.");
                    return null;
                }
                return new Val(List.of(lower(u.get("accountId").asText())), null, null);
            }
            default -> {
                return new Val(List.of(lower(t)), lower(t), lower(t));
            }
        }
    }

    /** "yyyy-MM-dd", "yyyy/MM/dd", either with " HH:mm", or a period from now such as "-5d" or "4w 2d". */
    private Instant parseDate(String s) {
        String t = s.trim().replace('/', '-');
        try {
            return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d H:mm")).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException ignored) {
            // try the next form
        }
        try {
            return LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay().toInstant(ZoneOffset.UTC);
        } catch (RuntimeException ignored) {
            // try the next form
        }
        Duration d = period(s);
        return d == null ? null : now.plus(d);
    }

    private static Duration period(String s) {
        Matcher whole = Pattern.compile("\\s*([-+]?)\\s*((?:\\d+\\s*[wdhm]\\s*)+)").matcher(s.toLowerCase(Locale.ROOT));
        if (!whole.matches()) return null;
        Duration d = Duration.ZERO;
        Matcher m = Pattern.compile("(\\d+)\\s*([wdhm])").matcher(whole.group(2));
        while (m.find()) {
            long x = Long.parseLong(m.group(1));
            d = d.plus(switch (m.group(2)) {
                case "w" -> Duration.ofDays(7 * x);
                case "d" -> Duration.ofDays(x);
                case "h" -> Duration.ofHours(x);
                default -> Duration.ofMinutes(x);
            });
        }
        return whole.group(1).equals("-") ? d.negated() : d;
    }

    private Instant dateFunction(String fn, String offset) {
        ZonedDateTime z = now.atZone(ZoneOffset.UTC);
        ZonedDateTime day = z.truncatedTo(ChronoUnit.DAYS);
        ZonedDateTime r = switch (fn) {
            case "now" -> z;
            case "startofday" -> day;
            case "endofday" -> day.plusDays(1).minusNanos(1_000_000);
            case "startofweek" -> day.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            case "endofweek" -> day.with(TemporalAdjusters.next(DayOfWeek.SUNDAY)).minusNanos(1_000_000);
            case "startofmonth" -> day.withDayOfMonth(1);
            case "endofmonth" -> day.withDayOfMonth(1).plusMonths(1).minusNanos(1_000_000);
            case "startofyear" -> day.withDayOfYear(1);
            default -> day.withDayOfYear(1).plusYears(1).minusNanos(1_000_000);
        };
        Duration d = offset == null ? null : period(offset);
        return d == null ? r.toInstant() : r.toInstant().plus(d);
    }

    // ------------------------------------------------------------------ lexer and parser

    private static List<Tok> lex(String q) {
        List<Tok> out = new ArrayList<>();
        int i = 0, n = q.length();
        while (i < n) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')' || c == ',') {
                out.add(new Tok(c, String.valueOf(c), i++));
            } else if (c == '"' || c == '\'') {
                int start = i++;
                StringBuilder sb = new StringBuilder();
                while (true) {
                    if (i >= n) throw bad("Error in the JQL Query: The quoted string starting at character " + (start + 1) + " is not closed.");
                    char d = q.charAt(i++);
                    if (d == c) break;
                    if (d == '\\') {
                        if (i >= n) throw bad("Error in the JQL Query: Illegal escape at the end of the query.");
                        char e = q.charAt(i++);
                        switch (e) {
                            case 'n' -> sb.append('\n');
                            case 't' -> sb.append('\t');
                            case 'r' -> sb.append('\r');
                            case 'u' -> {
                                if (i + 4 > n) throw bad("Error in the JQL Query: Illegal unicode escape at character " + i + ".");
                                sb.append((char) Integer.parseInt(q.substring(i, i + 4), 16));
                                i += 4;
                            }
                            case '"', '\'', '\\', ' ' -> sb.append(e);
                            default -> throw bad("Error in the JQL Query: Illegal escape sequence '\\" + e
                                    + "' at character " + (i - 1) + ".");
                        }
                    } else {
                        sb.append(d);
                    }
                }
                out.add(new Tok('s', sb.toString(), start));
            } else if ("=!<>~&|".indexOf(c) >= 0) {
                String two = i + 1 < n ? q.substring(i, i + 2) : "";
                if (Set.of("!=", "!~", ">=", "<=", "&&", "||").contains(two)) {
                    out.add(new Tok('o', two, i));
                    i += 2;
                } else {
                    out.add(new Tok('o', String.valueOf(c), i++));
                }
            } else {
                int start = i;
                while (i < n && !Character.isWhitespace(q.charAt(i)) && "()\",'=!<>~&|".indexOf(q.charAt(i)) < 0) i++;
                out.add(new Tok('w', q.substring(start, i), start));
            }
        }
        out.add(new Tok('e', "", n));
        return out;
    }

    private static JiraStore.Failure bad(String message) {
        return JiraStore.Failure.of(400, message);
    }

    private static final class Parser {
        private final List<Tok> toks;
        private int at;

        Parser(String q) {
            toks = lex(q);
        }

        Tok peek() {
            return toks.get(at);
        }

        Tok next() {
            Tok t = toks.get(at);
            if (t.kind != 'e') at++;
            return t;
        }

        boolean atEnd() {
            return peek().kind == 'e';
        }

        boolean isWord(String w) {
            return peek().kind == 'w' && peek().text.equalsIgnoreCase(w);
        }

        boolean accept(char kind) {
            if (peek().kind != kind) return false;
            at++;
            return true;
        }

        void expectWord(String w) {
            if (!isWord(w)) throw error("'" + w + "'", peek());
            at++;
        }

        JiraStore.Failure error(String expected, Tok got) {
            String what = got.kind == 'e' ? "the end of the query" : "'" + got.text + "'";
            return bad("Error in the JQL Query: Expecting " + expected + " but got " + what
                    + ". (line 1, character " + (got.pos + 1) + ")");
        }

        Node or() {
            Node n = and();
            while (isWord("or") || (peek().kind == 'o' && (peek().text.equals("||") || peek().text.equals("|")))) {
                next();
                n = new Or(n, and());
            }
            return n;
        }

        Node and() {
            Node n = not();
            while (isWord("and") || (peek().kind == 'o' && (peek().text.equals("&&") || peek().text.equals("&")))) {
                next();
                n = new And(n, not());
            }
            return n;
        }

        Node not() {
            if (isWord("not") || (peek().kind == 'o' && peek().text.equals("!"))) {
                next();
                return new Not(not());
            }
            if (accept('(')) {
                Node n = or();
                if (!accept(')')) throw error("')'", peek());
                return n;
            }
            return clause();
        }

        Node clause() {
            Tok f = next();
            if (!(f.kind == 's' || (f.kind == 'w' && !RESERVED.contains(f.text.toLowerCase(Locale.ROOT))))) {
                throw error("a field name", f);
            }
            Tok op = peek();
            if (op.kind == 'o' && Set.of("=", "!=", "~", "!~", ">", ">=", "<", "<=").contains(op.text)) {
                next();
                return new Clause(f.text, op.text, List.of(operand()));
            }
            if (isWord("in")) {
                next();
                return new Clause(f.text, "in", list());
            }
            if (isWord("not")) {
                next();
                expectWord("in");
                return new Clause(f.text, "not in", list());
            }
            if (isWord("is")) {
                next();
                String o = "is";
                if (isWord("not")) {
                    next();
                    o = "is not";
                }
                if (!isWord("empty") && !isWord("null")) throw error("'EMPTY' or 'NULL'", peek());
                next();
                return new Clause(f.text, o, List.of());
            }
            if (isWord("was") || isWord("changed")) {
                throw bad("Error in the JQL Query: History searches ('" + op.text.toUpperCase(Locale.ROOT)
                        + "') are not supported by this server.");
            }
            throw error("operator", op);
        }

        List<Operand> list() {
            if (!accept('(')) throw error("'('", peek());
            List<Operand> out = new ArrayList<>();
            do {
                out.add(operand());
            } while (accept(','));
            if (!accept(')')) throw error("')' or ','", peek());
            return out;
        }

        Operand operand() {
            Tok t = next();
            if (t.kind == 's') return new Operand(t.text, false, null, List.of());
            if (t.kind != 'w') throw error("either a value, list or function", t);
            String w = t.text.toLowerCase(Locale.ROOT);
            if (w.equals("empty") || w.equals("null")) return new Operand(null, true, null, List.of());
            if (RESERVED.contains(w)) throw error("either a value, list or function", t);
            if (accept('(')) {
                List<String> args = new ArrayList<>();
                if (!accept(')')) {
                    do {
                        Tok a = next();
                        if (a.kind != 'w' && a.kind != 's') throw error("a function argument", a);
                        args.add(a.text);
                    } while (accept(','));
                    if (!accept(')')) throw error("')'", peek());
                }
                return new Operand(null, false, t.text, args);
            }
            return new Operand(t.text, false, null, List.of());
        }
    }
}

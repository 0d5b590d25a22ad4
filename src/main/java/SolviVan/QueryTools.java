package SolviVan;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the request builders: choosing and filling a path template of a table's RuleSet, and
 * finding a condition in a WHERE clause.
 */
public final class QueryTools {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^{}]+)\\}");

    private QueryTools() {
    }

    /**
     * Chooses the template whose {placeholders} the parameters fill (names compared ignoring
     * case), the one with the most placeholders when several do, the first on a tie, and returns
     * it filled. "project?expand=x", "project/{id}?expand=x" with an Id parameter gives
     * "project/10000?expand=x".
     *
     * @param params the URL parameters; with consume set, the ones used for placeholders are
     *     removed, so they do not go into the query string as well.
     * @param encode whether values are URL-encoded.
     * @param strict when no template can be filled: with strict set, error 393219 names the
     *     columns needed; otherwise the template with the fewest unfilled placeholders is returned,
     *     filled as far as the parameters go, so its remaining "{" tells the request cannot run.
     * @param consume whether used parameters are removed from params.
     * @param allowEmpty whether an empty value fills a placeholder.
     * @param pathIndex out parameter: element 0 receives the index of the chosen template.
     * @param table the table, for the error message.
     */
    public static String buildRequest(List<? extends QueryParam> params, String[] templates, boolean encode, boolean strict,
            boolean consume, boolean allowEmpty, int[] pathIndex, TableDescriptor table) throws QueryException {
        if (templates == null || templates.length == 0) {
            throw RuleSet.newOperationError();
        }
        int best = -1;
        int bestCount = -1;
        int fewestMissing = Integer.MAX_VALUE;
        int leastMissingIndex = 0;
        for (int i = 0; i < templates.length; i++) {
            List<String> names = placeholders(templates[i]);
            int missing = 0;
            for (String name : names) {
                if (find(params, name, allowEmpty) == null) {
                    missing++;
                }
            }
            if (missing == 0 && names.size() > bestCount) {
                best = i;
                bestCount = names.size();
            }
            if (missing < fewestMissing) {
                fewestMissing = missing;
                leastMissingIndex = i;
            }
        }
        if (best < 0) {
            if (strict) {
                throw ErrorFactory.create(393219, "At least {0} must be specified in this SQL statement.",
                    new Object[] { describeMissing(params, templates, allowEmpty) });
            }
            best = leastMissingIndex;
        }
        if (pathIndex != null && pathIndex.length > 0) {
            pathIndex[0] = best;
        }
        return fill(params, templates[best], encode, consume, allowEmpty);
    }

    /**
     * The first condition of the WHERE clause (in its AND-ed parts) on the column (ignoring case)
     * with one of the operators, or null. An IN list counts as Operator.IN, a NOT IN as NOT_IN.
     */
    public static Term findCondition(Term where, String column, Operator[] operators) {
        if (where == null) {
            return null;
        }
        if (where instanceof BinaryClause && ((BinaryClause) where).getOperator() == LogicalOperator.And) {
            Term found = findCondition(((BinaryClause) where).getLeft(), column, operators);
            return found != null ? found : findCondition(((BinaryClause) where).getRight(), column, operators);
        }
        Term left = null;
        Operator operator = null;
        if (where instanceof RangeClause) {
            left = ((RangeClause) where).getLeft();
            operator = ((RangeClause) where).getOperator();
        } else if (where instanceof InClause) {
            left = ((InClause) where).getLeft();
            operator = ((InClause) where).isNegated() ? Operator.NOT_IN : Operator.IN;
        }
        if (left instanceof ValueClause && PlatformUtil.equalsIgnoreCase(((ValueClause) left).getName(), column)) {
            for (Operator candidate : operators) {
                if (candidate == operator) {
                    return where;
                }
            }
        }
        return null;
    }

    private static List<String> placeholders(String template) {
        List<String> names = new ArrayList<String>();
        Matcher matcher = PLACEHOLDER.matcher(template);
        while (matcher.find()) {
            names.add(matcher.group(1));
        }
        return names;
    }

    private static QueryParam find(List<? extends QueryParam> params, String name, boolean allowEmpty) {
        for (QueryParam param : params) {
            if (PlatformUtil.equalsIgnoreCase(param.getName(), name) && param.getValue() != null
                    && (allowEmpty || param.getValue().length() > 0)) {
                return param;
            }
        }
        return null;
    }

    private static String fill(List<? extends QueryParam> params, String template, boolean encode, boolean consume, boolean allowEmpty) {
        StringBuffer out = new StringBuffer();
        Matcher matcher = PLACEHOLDER.matcher(template);
        List<QueryParam> used = new ArrayList<QueryParam>();
        while (matcher.find()) {
            QueryParam param = find(params, matcher.group(1), allowEmpty);
            String text = param == null ? matcher.group() : (encode ? encode(param.getValue()) : param.getValue());
            if (param != null) {
                used.add(param);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(text));
        }
        matcher.appendTail(out);
        if (consume) {
            for (Iterator<? extends QueryParam> it = params.iterator(); it.hasNext();) {
                QueryParam param = it.next();
                for (QueryParam u : used) {
                    if (u == param) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        return out.toString();
    }

    /**
     * The value URL-encoded for a path or query part (a space as %20).
     */
    static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // "projectid or projectkey": the unfilled placeholders of each template, alternatives joined
    // by " or ".
    private static String describeMissing(List<? extends QueryParam> params, String[] templates, boolean allowEmpty) {
        List<String> alternatives = new ArrayList<String>();
        for (String template : templates) {
            List<String> missing = new ArrayList<String>();
            for (String name : placeholders(template)) {
                if (find(params, name, allowEmpty) == null) {
                    missing.add(name);
                }
            }
            String text = String.join(" and ", missing);
            if (!text.isEmpty() && !alternatives.contains(text)) {
                alternatives.add(text);
            }
        }
        return String.join(" or ", alternatives);
    }
}

/*
 * Turns a parsed SQL statement and its bound parameters into a Hashtable that maps column names to
 * value strings, or to lists of them. buildParameters resets per-call state, picks a mode from the
 * command type and hands the statement to collectCriteria. collectCriteria gathers SET or VALUES
 * columns and then WHERE comparisons, and both paths end in addColumnValue. addColumnValue
 * resolves the column's metadata and formats the value by type, then putParameter applies name
 * mapping and merges repeated columns. Column metadata is cached in columnMetadata on first use
 * and is not cleared between calls.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class QueryCriteriaBuilder {
	private Context connection;
	private Value statement;
	/**
	 * Counter for mappedname keys under UseMappedInput; it restarts at 1 on each buildParameters
	 * call.
	 */
	private int paramIndex;
	private Hashtable params = new Hashtable();
	private Hashtable<String, ParameterSource> columnMetadata;
	/**
	 * When true, columns whose metadata has an empty info:value attribute are left out.
	 */
	private boolean ignoreEmptyValues = false;

	public QueryCriteriaBuilder(Context conn) {
		connection = conn;
	}

	public void setIgnoreEmptyValues(boolean v) {
		ignoreEmptyValues = v;
	}

	public Hashtable buildParameters(CommandRequest stmt, ParameterList parameters)
			throws Exception {
		statement = stmt.getValue();
		// Per-call state is reset here, so one builder can be reused for successive statements.
		paramIndex = 1;
		params = new Hashtable();

		int mode = 0;
		// Statements of kind 4 and empty statement values give an empty table without further
		// checks.
		if (stmt.getKind() == 4 || statement.isEmpty()) {
			return params;
		}

		// An unparsed command is refused when it is not valid for the connection, and also
		// whenever ParseSql is on, which is the default.
		if (statement.getCommandType() == CommandType.UNPARSED
				&& (!ConnectionStringParser.isValidStatement(
						connection, stmt) || connection.getFlag(
						SettingKey.ParseSql, true))) {
			throw SqlErrors.create(ErrorType.RSB,
					"Invalid statement for the command type specified.");
		}

		// Mode 0, for any other command type, collects only WHERE criteria; the non-zero modes
		// also collect column values.
		if (statement.getCommandType() == CommandType.UPDATE) {
			mode = 2;
		} else if (statement.getCommandType() == CommandType.INSERT || statement.getCommandType() ==
				CommandType.UPSERT) {
			mode = 1;
		} else if (statement.getCommandType() == CommandType.DELETE) {
			mode = 3;
		} else if (statement.getCommandType() == CommandType.GETDELETED) {
			mode = 4;
		}

		if (statement.getStatement() != null) {
			collectCriteria(params, statement.getStatement(), parameters, mode);
		}
		return params;
	}

	private void collectCriteria(Hashtable out, Statement sb, ParameterList parameters,
			int mode) throws Exception {
		// Insert, update or delete statements that take their rows from a source produce no
		// criteria at all.
		boolean hasInsertValues = sb instanceof InsertStatement && ((InsertStatement) sb)
				.getSource() != null;
		boolean hasUpdateValues = sb instanceof UpdateStatement && ((UpdateStatement) sb)
				.getSource() != null;
		boolean hasDeleteValues = sb instanceof DeleteStatement && ((DeleteStatement) sb)
				.getSource() != null;

		if (hasInsertValues || hasUpdateValues || hasDeleteValues) {
			return;
		}

		if (sb.getColumns() != null && mode != 0) {
			ParameterSource ds = null;
			for (Clause sc : sb.getColumns()) {
				// For UPDATE without FlexibleSchema, each column must exist and be writable; the
				// table's metadata for that check is fetched once per statement.
				if (mode == 2 && !connection.getFlag(
						SettingKey.FlexibleSchema, false)) {
					if (ds == null) {
						DataCache ds2 = sb.getTable();
						ds = connection
								.getParameterSource(ds2.getCatalog(),
										ds2.getSchema(), ds2.getTableName(), false,
										true);
					}
					validateUpdateColumn(connection,
							sc, ds);
				}
				if (sc instanceof ValueClause) {
					// Column values pass allowList true, so a repeated column becomes a list;
					// WHERE values pass false and overwrite.
					addColumnValue(out, (ValueClause) sc, null, parameters, true);
				}
			}
		}
		if (sb.getWhere() != null) {
			// Loose evaluation takes comparisons with any operator anywhere under NOT or any
			// binary clause; strict evaluation accepts only equality comparisons in a tree made
			// only of AND.
			if (connection.getBooleanSetting("EnableLooseCriteriaEvaluation",
					false)) {
				collectCondition(out, sb.getWhere(), parameters);
			} else if (!collectAndConditions(out, sb.getWhere(), parameters)) {
				return;
			}
		}
	}

	private void collectCondition(Hashtable out, Term where, ParameterList parameters)
			throws Exception {
		// NOT is looked through, so a negated comparison is collected like a plain one.
		if (where instanceof NotClause) {
			collectCondition(out, ((NotClause) where).getOperand(), parameters);
		} else if (where instanceof RangeClause) {
			if (((RangeClause) where).getLeft() instanceof ValueClause) {
				addColumnValue(out, (ValueClause) ((RangeClause) where)
						.getLeft(), ((RangeClause) where).getRight(),
						parameters, false);
			}
		} else if (where instanceof BinaryClause) {
			collectCondition(out, ((BinaryClause) where).getLeft(), parameters);
			collectCondition(out, ((BinaryClause) where).getRight(), parameters);
		}
	}

	private boolean collectAndConditions(Hashtable out, Term where, ParameterList parameters)
			throws Exception {
		if (where instanceof RangeClause) {
			RangeClause bc2 = (RangeClause) where;
			if (bc2.getOperator() == Operator.EQUAL
					&& bc2.getLeft() instanceof ValueClause) {
				addColumnValue(out, (ValueClause) ((RangeClause) where)
						.getLeft(), ((RangeClause) where).getRight(),
						parameters, false);
			}
		} else if (where instanceof BinaryClause) {
			BinaryClause bc = (BinaryClause) where;
			// Any non-AND combination empties the whole table, including column values already
			// collected, and stops the walk.
			if (bc.getOperator() != LogicalOperator.And) {
				out.clear();
				return false;
			}
			if (!collectAndConditions(out, bc.getLeft(), parameters)) {
				return false;
			}
			if (!collectAndConditions(out, bc.getRight(), parameters)) {
				return false;
			}
		}
		return true;
	}

	private void addColumnValue(Hashtable out, ValueClause cclause, Term rightNode,
			ParameterList parameters, boolean allowList) throws
			Exception {
		// Metadata tables are keyed by lower-case name, so the table name is lowered before the
		// lookups.
		String tableName =
				statement.getStatement().getTableName().toLowerCase();
		String columnName = cclause.getColumnName();
		// With no right-hand term, as for column clauses, the value term comes from the clause's
		// getDefaultValue.
		Term node = rightNode != null ? rightNode : cclause.getDefaultValue();
		String mappedColumnName = columnName;
		// With UseInternalName, the output key becomes the column's internalcolumnname property
		// when metadata has one; the raw name still drives the lookups below.
		if (connection.isEnabled(SettingKey.UseInternalName)) {
			ParameterSource meta = connection.getParameterSource(
					null, null, tableName, false, true);
			String normalizedColumnName = stripColumnSuffix(columnName);
			if (meta.hasColumn(normalizedColumnName)) {
				String internal = meta.getColumnProperty(normalizedColumnName, "internalcolumnname");
				if (internal != null && internal.length() > 0) {
					mappedColumnName = internal;
				}
			}
		}
		Cursor formatter = connection.getFormatter();
		Cursor dateFormatter = connection.getDateFormatter();
		Cursor formatter2 = connection.getNumberFormatter();
		ParameterSource mt = null;
		// A qualified column uses its qualifier's metadata; otherwise the statement table's
		// metadata is used.
		if (cclause.getQualifier() != null) {
			mt = getColumnMetadata().get(
					cclause.getQualifier().getName().toLowerCase());
		} else {
			mt = getColumnMetadata().get(tableName);
		}
		// Without metadata for the column, a default ColumnInfo is used, and formatting follows
		// its type code.
		ColumnInfo ci = new ColumnInfo(cclause.getColumnName(), 12, 2000);
		if (mt != null && mt.hasColumn(cclause.getColumnName())) {
			ci = mt.getColumn(cclause.getColumnName());
		}
		if (ignoreEmptyValues && PlatformUtil.isNullOrEmpty(ci
				.getAttribute("info:value"))) {
			return;
		}
		if (ParameterHelper.isParameter(node)) {
			Parameter p = findParameter(parameters, ((ParameterClause) node).getParameterName());
			// A missing or null parameter adds nothing, and a column already present under its raw
			// name is not replaced.
			if (p != null && p.getValue() != null
					&& !out.containsKey(columnName)) {
				String lastValue;
				Object rawValue = p.getValue();
				if (rawValue instanceof String) {
					// Strings pass through unchanged unless the column's type code is one of these
					// five; then they go through the date formatter's convert before formatting.
					if (3 != ci.getDataType()
							&& 8 != ci.getDataType()
							&& 6 != ci.getDataType()
							&& 93 != ci.getDataType() && 91 != ci.getDataType()) {
						lastValue = (String) rawValue;
					} else {
						lastValue = formatter.format(dateFormatter
								.convert(
										(Object) (String) rawValue,
										ci.getDataType(), ci.getPrecision()));
					}
				} else {
					lastValue = formatter.format(p.getValue());
				}
				if (lastValue != null) {
					putParameter(out, mappedColumnName,
							lastValue, allowList);
				}
			}
		} else if (node instanceof InClause) {
			// Builds a parenthesized list quoted by value type; for example, two string literals a
			// and b give ('a','b').
			StringBuilder listBuilder = new StringBuilder();
			for (Term v : ((InClause) node).getItems()) {
				if (listBuilder.length() > 0) {
					listBuilder.append(",");
				}
				ValueType vt = ValueType.UNKNOWN;
				// A missing or null parameter leaves an empty entry of type UNKNOWN, which is
				// appended unquoted.
				String lastValue2 = "";
				if (ParameterHelper.isParameter(v)) {
					Parameter p2 = findParameter(parameters, ((ParameterClause) v).getParameterName());
					if (p2 != null && p2.getValue() != null
							&& !out.containsKey(columnName)) {
						vt =
								ConnectionStringParser.toValueType(ci.getDataType());
						Object rawValue2 = p2.getValue();
						if (rawValue2 instanceof String) {
							if (3 != ci.getDataType()
									&& 8 != ci.getDataType()
									&& 6 != ci.getDataType()
									&& 93 != ci.getDataType()
									&& 91 != ci.getDataType()) {
								lastValue2 = (String) rawValue2;
							} else {
								lastValue2 = formatter.format(dateFormatter
										.convert((Object) (String) rawValue2, ci.getDataType(),
												ci.getPrecision()));
							}
						} else {
							lastValue2 = formatter.format(rawValue2);
						}
					}
				} else {
					Literal lvc = v.getLiteral();
					vt = lvc.getType();
					String rawValue3 = lvc.getString("");
					if (ValueType.NUMBER == vt) {
						lastValue2 = formatter.format(formatter2.convert((Object) rawValue3, ci.getDataType(), ci.getPrecision()));
					} else {
						lastValue2 = rawValue3;
					}
				}
				if (vt == ValueType.STRING || vt == ValueType.DATETIME) {
					listBuilder.append("'").append(lastValue2).append("'");
				} else {
					listBuilder.append(lastValue2);
				}
			}
			putParameter(out, mappedColumnName, "(" +
					listBuilder.toString() + ")", allowList);
		} else if (node instanceof ParameterClause) {
			// A literal of type NULL adds nothing.
			Literal value = node == null ? null : node.getLiteral();
			if (value != null && value.getType() != ValueType.NULL) {
				String lastValue3;
				if (3 != ci.getDataType()
						&& 8 != ci.getDataType()
						&& 6 != ci.getDataType()) {
					if (93 != ci.getDataType() && 91 != ci.getDataType()) {
						lastValue3 = value.getString((String) null);
					} else {
						Object dtValue = value.getString((String) null);
						try {
							dtValue = dateFormatter
									.convert(
											dtValue,
											ci.getDataType(),
											ci.getPrecision());
						} catch (ClientException xe) {
							// If conversion fails while SupportsDateLiterals is on, the raw string
							// is formatted unchanged; otherwise the error propagates.
							if (!connection.getFlag(
									SettingKey.SupportsDateLiterals,
									false)) {
								throw xe;
							}
						}
						lastValue3 = formatter.format(dtValue);
					}
				} else if (value.getType() == ValueType.NUMBER) {
					lastValue3 = formatter.format(formatter2.convert(
							(Object) value.getString((String) null), ci.getDataType(),
							ci.getPrecision()));
				} else {
					lastValue3 = formatter.format(dateFormatter
							.convert((Object) value.getString(
									(String) null),
									ci.getDataType(), ci.getPrecision()));
				}
				if (lastValue3 != null) {
					putParameter(out, mappedColumnName,
							lastValue3, allowList);
				}
			}
		}
	}

	private Hashtable<String, ParameterSource> getColumnMetadata() {
		if (columnMetadata == null) {
			// The empty table is assigned before the lookup, so a failed lookup or a missing
			// statement leaves an empty table that later calls reuse.
			columnMetadata = new Hashtable<String, ParameterSource>();
			if (statement.getStatement() != null) {
				try {
					columnMetadata = connection
							.getParameterSources(statement
									.getStatement());
				} catch (Exception e) {
				}
			}
		}
		return columnMetadata;
	}

	private static void validateUpdateColumn(Context conn, Clause cc,
			ParameterSource meta) throws Exception {
		if (!meta.hasColumn(cc.getColumnName())) {
			throw SqlErrors.createFormatted(ErrorType.RSB, "The column [{0}] does not exist",
					new Object[] { cc.getColumnName() });
		}
		// Read-only columns are allowed only when allowreadonlycolumnsinupdate is set.
		if (!conn.getBooleanSetting("allowreadonlycolumnsinupdate", false)
				&& meta.isReadOnly(cc.getColumnName())) {
			throw SqlErrors.createFormatted(ErrorType.RSB,
					"Column [{0}] could not be updated. This column is read-only.",
					new Object[] { cc.getColumnName() });
		}
	}

	private static Parameter findParameter(ParameterList parameters, String name) {
		return ConnectionStringParser.findParameter(parameters, name);
	}

	private static String stripColumnSuffix(String columnName) {
		// Example: Name#1 becomes Name; #tag has an empty prefix, so every # is replaced by _,
		// giving _tag.
		if (columnName.contains("#")) {
			String prefix = columnName.substring(0, columnName.indexOf('#'));
			if (PlatformUtil.isNullOrEmpty(prefix)) {
				prefix = PlatformUtil.replace(columnName, "#", "_");
			}
			return prefix;
		}
		return columnName;
	}

	private void putParameter(Hashtable out, String columnName, String value,
			boolean allowList) {
		// Without FlexibleSchema, the # suffix is dropped from the key.
		if (!connection.isEnabled(SettingKey.FlexibleSchema)) {
			columnName = stripColumnSuffix(columnName);
		}
		// Under UseMappedInput, each value gets a fresh key (mappedname1, mappedname2 and so on)
		// and map:mappednameN holds the real column, so values never merge into lists.
		if (connection.isEnabled(SettingKey.UseMappedInput)) {
			out.put("map:mappedname" + paramIndex, columnName);
			columnName = "mappedname" + paramIndex++;
		}
		// Example: putting Id=1 and then Id=2 with allowList gives the list [1, 2]; without
		// allowList, the second value replaces the first.
		if (out.containsKey(columnName) && allowList) {
			Object o = out.get(columnName);
			if (o instanceof List) {
				((List) o).add(value);
			} else {
				String prev = (String) o;
				out.remove(columnName);
				List list = new ArrayList();
				list.add(prev);
				list.add(value);
				out.put(columnName, list);
			}
		} else {
			out.put(columnName, value);
		}
	}
}

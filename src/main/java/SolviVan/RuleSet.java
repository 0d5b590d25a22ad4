/*
 * Bundles the resolvers that pick read paths, write paths, required fields and enabled options,
 * assembled through the fluent Builder. Each builder method returns the builder; the read and
 * write resolvers keep only the last one set, while field rules pile up in call order and option
 * rules are keyed by index. build turns the rule list into one chained ResolveRule and copies the
 * option map, so builder calls made after build do not change the RuleSet. Callers then use
 * shareResolver, nameResolver and ruleResolver directly and isApplicable for options.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashMap;

public final class RuleSet
{
	interface ShareResolver
	{
		PathSet[] resolve(FieldContext context) throws DriverException;
	}

	interface NameResolver
	{
		String[] resolve(ResolveContext context) throws DriverException;
	}

	/**
	 * The NameResolver under the name the registry's write-path resolvers use.
	 */
	interface ModifyResolver extends NameResolver
	{
	}

	interface ResolveRule
	{
		/**
		 * copySubmitting reaches every rule in a chain; the rules made by addNamedFields and
		 * addIssueFieldRule ignore it.
		 */
		void resolve(FieldTracker tracker, boolean copySubmitting);
	}

	interface AppliesRule
	{
		boolean applies(AppliesContext context);
	}

	public static final class FieldContext
	{
		public final boolean cloud;
		public final boolean hasQuery;
		public final DataValue filter;
		public final boolean issueScoped;
		public final boolean byId;

		public FieldContext(boolean cloud, boolean hasQuery, DataValue filter, boolean issueScoped,
			boolean byId)
		{
			this.cloud = cloud;
			this.hasQuery = hasQuery;
			this.filter = filter;
			this.issueScoped = issueScoped;
			this.byId = byId;
		}
	}

	/**
	 * Same shape as AppliesContext; flag keeps the copySubmitting constructor argument.
	 */
	public static final class ResolveContext
	{
		public final OperationType action;
		public final boolean flag;

		public ResolveContext(OperationType action, boolean copySubmitting)
		{
			this.action = action;
			this.flag = copySubmitting;
		}
	}

	public static final class AppliesContext
	{
		public final OperationType action;
		public final boolean flag;

		public AppliesContext(OperationType action, boolean copySubmitting)
		{
			this.action = action;
			this.flag = copySubmitting;
		}
	}

	public static final class Builder
	{
		private ShareResolver shareResolver;
		private NameResolver nameResolver;
		private final ArrayList<ResolveRule> rules = new ArrayList<ResolveRule>();
		/**
		 * Raw map from Integer index to AppliesRule; putting an index again replaces its earlier
		 * rule.
		 */
		private final HashMap rulesByIndex = new HashMap();

		/**
		 * Each resolve returns the very array given here; calling with no arguments gives an empty
		 * array.
		 */
		public Builder setShares(PathSet... shares)
		{
			this.shareResolver = new ShareResolver()
			{
				@Override
				public PathSet[] resolve(FieldContext context)
				{
					return shares;
				}
			};
			return this;
		}

		public Builder setSharesByFlag(PathSet[] whenTrue, PathSet[] whenFalse)
		{
			this.shareResolver = new ShareResolver()
			{
				@Override
				public PathSet[] resolve(FieldContext context)
				{
					// Only context.cloud decides. The other FieldContext fields play no part.
					return context.cloud ? whenTrue : whenFalse;
				}
			};
			return this;
		}

		public Builder setShareResolver(ShareResolver resolver)
		{
			this.shareResolver = resolver;
			return this;
		}

		/**
		 * INSERT gets insertNames, UPDATE and DELETE share updateDeleteNames, and any other action
		 * throws newOperationError when resolve runs, not when the builder is set up.
		 */
		public Builder setNamesByKind(String[] insertNames, String[] updateDeleteNames)
		{
			this.nameResolver = new NameResolver()
			{
				@Override
				public String[] resolve(ResolveContext context) throws DriverException
				{
					if (context.action == OperationType.INSERT)
					{
						return insertNames;
					}
					if (context.action == OperationType.UPDATE || context.action == OperationType.DELETE)
					{
						return updateDeleteNames;
					}
					throw newOperationError();
				}
			};
			return this;
		}

		/**
		 * Like setNamesByKind but with a separate array for each of INSERT, UPDATE and DELETE.
		 */
		public Builder setNamesByAction(String[] insertNames, String[] updateNames,
			String[] deleteNames)
		{
			this.nameResolver = new NameResolver()
			{
				@Override
				public String[] resolve(ResolveContext context) throws DriverException
				{
					if (context.action == OperationType.INSERT)
					{
						return insertNames;
					}
					if (context.action == OperationType.UPDATE)
					{
						return updateNames;
					}
					if (context.action == OperationType.DELETE)
					{
						return deleteNames;
					}
					throw newOperationError();
				}
			};
			return this;
		}

		public Builder setNameResolver(NameResolver resolver)
		{
			this.nameResolver = resolver;
			return this;
		}

		/**
		 * Adds one rule per name; copying each name into a final local lets every anonymous rule
		 * capture its own name. Example: ("A", "B") adds two rules, run as A then B.
		 */
		public Builder addNamedFields(String... fieldNames)
		{
			for (int i = 0; i < fieldNames.length; i++)
			{
				final String fieldName = fieldNames[i];
				rules.add(new ResolveRule()
				{
					@Override
					public void resolve(FieldTracker tracker, boolean copySubmitting)
					{
						tracker.addField(fieldName);
					}
				});
			}
			return this;
		}

		/**
		 * Adds a single rule that passes all keys to the tracker's addFields in one call, unlike
		 * addNamedFields.
		 */
		public Builder addIssueFieldRule(String... lookupKeys)
		{
			final String[] fields = lookupKeys;
			rules.add(new ResolveRule()
			{
				@Override
				public void resolve(FieldTracker tracker, boolean copySubmitting)
				{
					tracker.addFields(fields);
				}
			});
			return this;
		}

		public Builder addRule(ResolveRule rule)
		{
			this.rules.add(rule);
			return this;
		}

		/**
		 * Registers a rule that applies in every context, replacing any rule already at that
		 * index.
		 */
		public Builder allowAt(int index)
		{
			this.rulesByIndex.put(Integer.valueOf(index), new AppliesRule()
			{
				@Override
				public boolean applies(AppliesContext context)
				{
					return true;
				}
			});
			return this;
		}

		public Builder putRule(int index, AppliesRule rule)
		{
			this.rulesByIndex.put(Integer.valueOf(index), rule);
			return this;
		}

		/**
		 * The read paths: one set for every connection, or a Cloud set and a Server set, or a
		 * resolver (setShares, setSharesByFlag, setShareResolver).
		 */
		public Builder readPaths(PathSet... paths)
		{
			return setShares(paths);
		}

		public Builder readPaths(PathSet[] cloudPaths, PathSet[] serverPaths)
		{
			return setSharesByFlag(cloudPaths, serverPaths);
		}

		public Builder readPaths(ShareResolver resolver)
		{
			return setShareResolver(resolver);
		}

		/**
		 * The write paths: create and item paths, or insert, update and delete paths, or a
		 * resolver (setNamesByKind, setNamesByAction, setNameResolver).
		 */
		public Builder writePaths(String[] createPaths, String[] itemPaths)
		{
			return setNamesByKind(createPaths, itemPaths);
		}

		public Builder writePaths(String[] insertPaths, String[] updatePaths, String[] deletePaths)
		{
			return setNamesByAction(insertPaths, updatePaths, deletePaths);
		}

		public Builder writePaths(ModifyResolver resolver)
		{
			return setNameResolver(resolver);
		}

		/**
		 * Each field is required (addNamedFields).
		 */
		public Builder requiredFields(String... fieldNames)
		{
			return addNamedFields(fieldNames);
		}

		/**
		 * One of the fields is required (addIssueFieldRule).
		 */
		public Builder requiredOneOf(String... fieldNames)
		{
			return addIssueFieldRule(fieldNames);
		}

		/**
		 * A rule that requires fields by the flag (addRule).
		 */
		public Builder requiredFieldsBy(ResolveRule rule)
		{
			return addRule(rule);
		}

		/**
		 * Option number n is on (allowAt).
		 */
		public Builder option(int n)
		{
			return allowAt(n);
		}

		/**
		 * Option number n is on when the rule applies (putRule).
		 */
		public Builder optionWhen(int n, AppliesRule rule)
		{
			return putRule(n, rule);
		}

		public ShareResolver getShareResolver()
		{
			return shareResolver;
		}

		public NameResolver getNameResolver()
		{
			return nameResolver;
		}

		public HashMap getRulesByIndex()
		{
			return rulesByIndex;
		}

		/**
		 * Returns null when no rule was added; otherwise the rule works on a copy of the list, so
		 * later additions are not seen, and runs the rules in insertion order with the same
		 * tracker and flag.
		 */
		public ResolveRule buildRule()
		{
			if (rules.size() == 0)
			{
				return null;
			}
			final ArrayList<ResolveRule> chain = new ArrayList<ResolveRule>(rules);
			return new ResolveRule()
			{
				@Override
				public void resolve(FieldTracker tracker, boolean copySubmitting)
				{
					for (final ResolveRule rule : chain)
					{
						rule.resolve(tracker, copySubmitting);
					}
				}
			};
		}

		public RuleSet build()
		{
			return new RuleSet(this);
		}
	}

	public final ShareResolver shareResolver;
	public final NameResolver nameResolver;
	public final ResolveRule ruleResolver;
	private final HashMap rulesByIndex;

	/**
	 * An index with no rule is not applicable. Example: after option(3), index 3 is applicable for
	 * any context and index 4 is not.
	 */
	public boolean isApplicable(int rowIndex, AppliesContext context)
	{
		Integer key = Integer.valueOf(rowIndex);
		if (!rulesByIndex.containsKey(key))
		{
			return false;
		}
		AppliesRule rule = (AppliesRule)rulesByIndex.get(key);
		return rule.applies(context);
	}

	/**
	 * shareResolver and nameResolver stay null if the builder never set them, and ruleResolver is
	 * null when no field rule was added.
	 */
	private RuleSet(Builder builder)
	{
		this.shareResolver = builder.getShareResolver();
		this.nameResolver = builder.getNameResolver();
		this.ruleResolver = builder.buildRule();
		this.rulesByIndex = new HashMap(builder.getRulesByIndex());
	}

	/**
	 * Builds the DriverException with code 393220 and SQL type that the name resolvers throw for
	 * an unsupported action.
	 */
	public static DriverException newOperationError()
	{
		ErrorMessage msg =
			new ErrorMessage.Builder().setCode(393220).setType(ErrorType.SQL).setText("Could not execute operation.").build();
		return ExceptionFactory.fromMessage(msg);
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Starts a builder whose first field rule adds Name.
	 */
	public static Builder nameBuilder()
	{
		return builder().addNamedFields(new String[] { "Name" });
	}

	/**
	 * Starts a builder with one rule that adds IssueId and IssueKey together.
	 */
	public static Builder issueKeyBuilder()
	{
		return builder().addIssueFieldRule(new String[] { "IssueId", "IssueKey" });
	}

}

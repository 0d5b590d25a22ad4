/*
 * Visits a plan node and turns it into a chain of Plan steps, one for each table returned by
 * getTables(0). buildRootPlan creates each step through StepFactory, links the steps with setNext
 * and applies paging and buffer settings to the first. buildPlan then keeps the root in result and
 * prepares it against the query source. Element visits produce no plan, and setup only calls the
 * empty visitRow hook.
 */
package SolviVan;

import java.util.List;

public class SelectPlanBuilder extends AbstractTypedVisitor {
	private QuerySource connectionRef;
	private Plan result;
	private StepFactory stepFactory;

	public Plan getResult() {
		return result;
	}

	SelectPlanBuilder(Executor ee, StepFactory sf, QuerySource conn) {
		super(ee);
		stepFactory = sf;
		connectionRef = conn;
	}

	private Plan buildPlan(PlanNode<Executor> pn) throws Exception {
		result = buildRootPlan(pn);
		result.prepare(connectionRef, 0, null);
		return result;
	}

	private void applyPlanOptions(Plan root, PlanNode<Executor> pn) throws Exception {
		// With paging disabled the offset is fixed at 1; otherwise offset and limit come from the
		// statement, which must be a PageWindow.
		int offset = Paging.isDisabled(connectionRef.getQueryInfo()
				.getPaging()) ? 1 : getOffset(pn);
		int fetchSize = getLimit(pn);
		BufferSettings buf = connectionRef.getQueryInfo().getBufferSettings();
		root.configure(offset, fetchSize, buf.getMaxRows(), buf.getBufferSize());
	}

	protected Plan buildRootPlan(PlanNode<Executor> pn) throws Exception {
		List<DataCache> joinSources = connectionRef.getTables(0);
		// The first table drives the chain and gets no join type; the list must hold at least one
		// table.
		DataCache driverSrc = joinSources.get(0);
		JoinInfo driverJoin = driverSrc.getJoin();
		Plan root = buildStep(pn.getStatement(), pn.getExecutor(), driverSrc,
				JoinType.NONE);
		Plan current = root;
		for (int i = 1; i < joinSources.size(); ++i) {
			// Each later step takes the join type recorded on the previous table, so table i joins
			// using the join of table i-1.
			JoinType jt = driverJoin.getJoinType();
			DataCache src = joinSources.get(i);
			Plan child = buildStep(pn.getStatement(), pn.getExecutor(), src,
					jt);
			current.setNext(child);
			current = child;
			driverJoin = src.getJoin();
		}
		applyPlanOptions(root, pn);
		return root;
	}

	protected int getOffset(PlanNode<Executor> pn) {
		return ((PageWindow) pn.getStatement()).getOffset();
	}

	protected int getLimit(PlanNode<Executor> pn) {
		return ((PageWindow) pn.getStatement()).getLimit();
	}

	private Plan buildStep(Statement statement, Executor ee, DataCache src, JoinType jt) throws Exception {
		return stepFactory.createStep(statement, ee, src, jt);
	}

	protected Plan buildFromPlan(PlanNode<Executor> pn, Executor ee) throws Exception {
		return buildPlan(pn);
	}

	protected Plan buildFromAccess(Element<Executor> el, Executor ee) throws Exception {
		return null;
	}

	protected void visitRow(Executor ee) {
	}

	@Override
	protected void setup(Object data) {
		visitRow((Executor) data);
	}

	@Override
	protected Object visitPlanNode(PlanNode op, Object data) throws Exception {
		return buildFromPlan(op, (Executor) data);
	}

	@Override
	protected Object visitElement(Element access, Object data) throws Exception {
		return buildFromAccess(access, (Executor) data);
	}
}

/*
 * Numbers rows: the initial value records the row's index. Each buildRow stores the instance
 * counter in the scope's state under this function's key and then advances it, so the first call
 * stores 0 and the next 1.
 */
package EvdaRen;

 class RowNumberFunction extends AggregateFunction
   {
     private int rowCounter;
     
     public RowNumberFunction(FunctionExpression source, ExpressionNode selector, AggregateListener aggregateListener, EvaluationContext p)
       {
         super(source, selector, "_ROW_NUMBER_", aggregateListener, p);
       }
     
     
     @Override
     protected AggregateValue buildInitial(AggregateScope scope, RowContext row) throws Exception
       {
         return new ScalarValue(null, row.getIndex(), false);
       }
     
     
     @Override
     protected AggregateValue buildRow(AggregateScope scope, RowContext row) throws Exception
       {
         scope.getState(getKey()).setValue(rowCounter++); // Store the current row number and advance the counter
         return AggregateValues.EMPTY;
       }
   }

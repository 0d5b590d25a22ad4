/*
 * Combines lists of Condition terms within an executor context. intersect forms every pairwise
 * intersection; union merges every pair and collapses to 1=1 on a tautology; simplify folds all
 * terms into one by repeated intersection. prepare merges the terms into result, which isTrue,
 * isFalse and toString read, so prepare has to run before isTrue or isFalse. emptyAllowed carries
 * over as the OR of both inputs.
 */
package SolviVan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class ExpressionSet {
   private List<Condition> terms;
   /**
    * Null until prepare runs.
    */
   private Condition result;
   private final Executor context;
   private final boolean emptyAllowed;

   public ExpressionSet(List<Condition> terms, boolean isEmpty, Executor context) {
      this.terms = terms;
      this.emptyAllowed = isEmpty;
      this.context = context;
   }

   public ExpressionSet(boolean isExpression, String text, Boolean expressionValue, ExpressionNode parentExpr, Executor context) {
      this(isExpression, text, expressionValue, parentExpr, false, context);
   }

   public ExpressionSet(boolean isExpression, String text, Boolean expressionValue, ExpressionNode parentExpr, boolean isEmpty, Executor context) {
      this(new Condition(isExpression, text, expressionValue, false, parentExpr), isEmpty, context);
   }

   private ExpressionSet(Condition term, boolean isEmpty, Executor context) {
      this.terms = new ArrayList<>();
      this.terms.add(term);
      this.emptyAllowed = isEmpty;
      this.context = context;
   }

   public boolean isEmptyAllowed() {
      return this.emptyAllowed;
   }

   /**
    * For m and n terms this makes m×n intersectInto calls, each adding its output to newTerms.
    */
   public ExpressionSet intersect(ExpressionSet other) throws Exception {
      ArrayList newTerms = new ArrayList();
      Iterator outer = this.terms.iterator();

      while(outer.hasNext()) {
         Condition term1 = (Condition)outer.next();
         Iterator inner = other.terms.iterator();

         while(inner.hasNext()) {
            Condition term2 = (Condition)inner.next();
            term1.intersectInto(term2, newTerms, this.context);
         }
      }

      return new ExpressionSet(newTerms, this.emptyAllowed || other.emptyAllowed, this.context);
   }

   /**
    * When merge returns null, both originals are kept. The HashSet drops repeated terms, so the
    * result order follows hash iteration, not input order.
    */
   public ExpressionSet union(ExpressionSet other) throws Exception {
      Condition emptyTerm = null;
      HashSet newTerms = new HashSet();
      boolean setEmpty = this.emptyAllowed || other.emptyAllowed;
      Iterator outer = this.terms.iterator();

      while(outer.hasNext()) {
         Condition term1 = (Condition)outer.next();
         Iterator inner = other.terms.iterator();

         while(inner.hasNext()) {
            Condition term2 = (Condition)inner.next();
            Condition merged = term1.merge(term2, false, this.context);
            if(merged == null) {
               newTerms.add(term1);
               newTerms.add(term2);
            } else {
               // A tautological merge ends the whole union as 1=1 with emptyAllowed false,
               // whatever the inputs were.
               if(merged.isTautology()) {
                  return new ExpressionSet(false, "1=1", Boolean.valueOf(true), (ExpressionNode)null, false, this.context);
               }

               if(merged.isFalse()) {
                  // Only the first false merge is kept, and it is used only when no other term
                  // survives.
                  if(emptyTerm == null) {
                     emptyTerm = merged;
                  }
               } else {
                  newTerms.add(merged);
               }
            }
         }
      }

      ArrayList resultTerms = new ArrayList();
      if(!newTerms.isEmpty()) {
         Iterator it = newTerms.iterator();

         while(it.hasNext()) {
            Condition term = (Condition)it.next();
            resultTerms.add(term);
         }
      } else if(emptyTerm != null) {
         resultTerms.add(emptyTerm);
      }

      return new ExpressionSet(resultTerms, setEmpty, this.context);
   }

   /**
    * Needs at least one term. Each step keeps only the first output of intersecting the running
    * term with the next: for A, B, C the result is first(first(A∩B)∩C).
    */
   public ExpressionSet simplify() throws Exception {
      Condition term = this.terms.get(0).normalize(this.context);
      ArrayList reducedTerms = new ArrayList();

      for(int i = 1; i < this.terms.size(); ++i) {
         Condition nextTerm = this.terms.get(i).normalize(this.context);
         term.intersectInto(nextTerm, reducedTerms, this.context);
         term = (Condition)reducedTerms.get(0);
         reducedTerms.clear();
      }

      return new ExpressionSet(term, this.emptyAllowed, this.context);
   }

   public void prepare() throws Exception {
      Condition term = this.terms.get(0);
      boolean containsEmpty = term.isFalse();

      // Merges left to right with true as the second argument; result becomes the merge of all
      // terms.
      for(int i = 1; i < this.terms.size(); ++i) {
         Condition next = this.terms.get(i);
         containsEmpty = containsEmpty || next.isFalse();
         term = term.merge(next, true, this.context);
      }

      // False terms are dropped only when there is more than one term; a single false term stays.
      if(containsEmpty && this.terms.size() > 1) {
         ArrayList remaining = new ArrayList();
         Iterator it = this.terms.iterator();

         while(it.hasNext()) {
            Condition candidate = (Condition)it.next();
            if(!candidate.isFalse()) {
               remaining.add(candidate);
            }
         }

         this.terms = remaining;
      }

      this.result = term;
      // If every term was false, the list is left holding just result.
      if(this.terms.size() == 0) {
         this.terms.add(this.result);
      }

   }

   public boolean isTrue() {
      return this.result.isTrue();
   }

   public boolean isFalse() {
      return this.result.isFalse();
   }

   public boolean isMultiTerm() {
      return this.terms.size() > 1;
   }

   public List<Condition> getTerms() {
      return this.terms;
   }

   @Override
   public String toString() {
      return this.result == null?"Evaluation...":this.result.getText();
   }
}

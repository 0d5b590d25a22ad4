/*
 * Collects rows for one side of a join and returns the ones matching the current row of the other
 * side. With no index, or an empty JoinIndex, it is a plain list, and nextRow walks every added
 * row in order. Otherwise HashJoinIndex groups added rows into RowBucket objects keyed by the hash
 * code of their converted key values. setCurrentRow then picks the bucket for the key the probe
 * row produces. Callers add rows with addIfAllowed, then call setCurrentRow for each probe row and
 * nextRow until it returns null; buildFilter renders the collected keys as an SQL condition.
 */
package EvdaRen;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class JoinFilterList
  extends ArrayList<Row>
{
  /**
   * Next index for nextRow in list mode; setCurrentRow resets it.
   */
  private int cursor = 0;
  /**
   * Threshold used by addIfAllowed; it defaults to 1 and only positive values are accepted.
   */
  private int maxRows = 1;
  /**
   * Set only when the index has entries; null selects list mode.
   */
  private JoinRowStore delegate = null;
  
  public JoinFilterList(JoinIndex index, ColumnRef[] outerColumnSets, ColumnRef[] innerColumnSets)
    throws Exception
  {
    if ((index != null) && (index.size() > 0)) {
      this.delegate = new HashJoinIndex(index, outerColumnSets, innerColumnSets);
    }
  }
  
  public String buildFilter(int maxDetails, String columnName, DialectFeatures dialectFeatures, LogModule logModule)
    throws Exception
  {
    // List mode has no keys to filter on, so it returns null.
    return this.delegate != null ? ((HashJoinIndex)this.delegate).buildFilter(new FilterOptions(maxDetails, columnName, dialectFeatures), logModule) : null;
  }
  
  public void setCurrentRow(Row row)
    throws Exception
  {
    if (this.delegate != null) {
      this.delegate.selectRow(row);
    }
    // In list mode every stored row matches, so the cursor just restarts.
    this.cursor = 0;
  }
  
  public Row nextRow()
  {
    if (this.delegate != null) {
      return this.delegate.nextRow();
    }
    // Returns null past the end instead of throwing.
    if (this.cursor + 1 > size()) {
      return null;
    }
    return (Row)get(this.cursor++);
  }
  
  /**
   * Returns whether the store is still below maxRows after adding, so callers stop once it turns
   * false. Example: with the default maxRows of 1, the first added row returns false. A null row
   * adds nothing and returns false.
   */
  public boolean addIfAllowed(Row joinRow)
    throws Exception
  {
    if (joinRow == null) {
      return false;
    }
    if (this.delegate != null)
    {
      this.delegate.addRow(joinRow);
      return this.delegate.count() < this.maxRows;
    }
    add(joinRow);
    
    return size() < this.maxRows;
  }
  
  public void setMaxRows(int maxRows)
  {
    // Zero or negative values are ignored, so the previous limit stays.
    if (maxRows > 0) {
      this.maxRows = maxRows;
    }
  }
  
  public int getRowCount()
  {
    // In index mode rows live in the buckets, not in this list, so the count comes from the
    // delegate.
    return this.delegate != null ? this.delegate.count() : size();
  }
  
  @Override
  public void clear()
  {
    if (this.delegate != null) {
      this.delegate.resetAll();
    }
    // Also empties the list itself.
    super.clear();
  }
  
  /**
   * Hashtable from a key's hash code to its bucket; each bucket holds the key values plus the rows
   * added under that key.
   */
  class HashJoinIndex
    extends Hashtable<Integer, KeyedRowGroup>
    implements JoinRowStore
  {
    /**
     * Copied once from the index's key set, which fixes the key order used by every builder and
     * array below.
     */
    private List<JoinKey> keys;
    private JoinIndex indexSource;
    private KeyedRowGroup currentBucket;
    private int rowCount = 0;
    /**
     * These four arrays hold, for each key position, the field type code and size that key values
     * are converted to.
     */
    private int[] outerOffsets;
    private int[] outerLengths;
    private int[] innerOffsets;
    private int[] innerLengths;
    
    public HashJoinIndex(JoinIndex index, ColumnRef[] outerColumnsSet, ColumnRef[] innerColumnsSet)
      throws Exception
    {
      List<JoinKey> newKeys = new ArrayList();
      
      for (JoinKey k : index.keySet()) {
        newKeys.add(k);
      }
      this.keys = newKeys;
      this.indexSource = index;
      
      // Runs while the four arrays are still null.
      initKeys(outerColumnsSet, innerColumnsSet);
    }
    
    private void initKeys(ColumnRef[] outerColumnsSet, ColumnRef[] innerColumnsSet)
      throws Exception
    {
      // Rows of fresh fields built from the column refs; they serve only to learn each key
      // position's type and size.
      Row innerRow = buildKeyRow(innerColumnsSet);
      Row outerRow = buildKeyRow(outerColumnsSet);
      
      // The arrays are null here, so neither builder converts and the raw type codes are recorded.
      // Inner types come from the buildOuterKey call and outer types from the buildInnerKey call.
      KeyedRowGroup innerKey = buildOuterKey(innerRow);
      KeyedRowGroup outerKey = buildInnerKey(outerRow);
      
      // Both sides must yield one field per key position.
      Assert.check(innerKey.size() == outerKey.size());
      int SIZE = innerKey.size();
      
      this.outerOffsets = new int[SIZE];
      this.outerLengths = new int[SIZE];
      this.innerOffsets = new int[SIZE];
      this.innerLengths = new int[SIZE];
      for (int i = 0; i < SIZE; i++)
      {
        Field field = innerKey.getValue(i);
        this.innerOffsets[i] = field.getTypeCode();
        this.innerLengths[i] = field.getSize();
        
        field = outerKey.getValue(i);
        this.outerOffsets[i] = field.getTypeCode();
        this.outerLengths[i] = field.getSize();
      }
    }
    
    private Row buildKeyRow(ColumnRef[] fields)
    {
      Row row = new ValueRow(0);
      for (ColumnRef column : fields) {
        row.addValue(FieldConverter.createField(column.getColumn(), this.indexSource.getContext()));
      }
      return row;
    }
    
    /**
     * Builds the probe key. For each key, it evaluates the first value expression of the first
     * list in that key's index entry against the row. A key whose entry has no value adds nothing
     * and does not advance counter.
     */
    private KeyedRowGroup buildOuterKey(Row filterRow)
      throws Exception
    {
      RowBucket bucket = new RowBucket(0);
      
      int counter = 0;
      for (JoinKey key : this.keys)
      {
        KeyValueGroup values = this.indexSource.get(key);
        
        Iterator iter = values.iterator();Iterator it = null;
        if (iter.hasNext()) {
          it = ((KeyValueList)iter.next()).iterator();
        }
        if ((it != null) && (it.hasNext()))
        {
          KeyValue keyValues = (KeyValue)it.next();
          KeyBoundary boundaries = keyValues.getExpression().getBoundary();
          
          // Each boundary must be a literal or refer to a column.
          Assert.verify((boundaries != null) && ((boundaries.isLiteral()) || (boundaries.getColumnIndex() >= 0)), "Incorrect boundaries");
          
          Field field = boundaries.evaluate(filterRow);
          if (this.outerOffsets != null)
          {
            // Converts each value to the type recorded for its position, so keys from both sides
            // reach hashCode with set types.
            field = FieldConverter.convert(field, this.outerOffsets[counter], this.outerLengths[counter], this.indexSource.getContext());
            
            counter++;
          }
          bucket.appendValue(field);
        }
      }
      return bucket;
    }
    
    /**
     * Builds a stored row's key by evaluating each key's own boundary, which must refer to a
     * column; unlike buildOuterKey, every key adds a field.
     */
    private KeyedRowGroup buildInnerKey(Row filterRow)
      throws Exception
    {
      RowBucket bucket = new RowBucket(0);
      
      int counter = 0;
      for (JoinKey key : this.keys)
      {
        KeyBoundary boundaries = key.getBoundary();
        
        Assert.verify((boundaries != null) && (boundaries.getColumnIndex() >= 0), "Incorrect keys");
        
        Field field = key.getBoundary().evaluate(filterRow);
        if (this.innerOffsets != null)
        {
          field = FieldConverter.convert(field, this.innerOffsets[counter], this.innerLengths[counter], this.indexSource.getContext());
          
          counter++;
        }
        bucket.appendValue(field);
      }
      return bucket;
    }
    
    @Override
    public void addRow(Row filterRow)
      throws Exception
    {
      KeyedRowGroup bucket = buildInnerKey(filterRow);
      
      // Rows are grouped by the hash code of their key row; the first row's key row becomes the
      // bucket that is stored.
      int bucketKey = bucket.hashCode();
      if (!containsKey(Integer.valueOf(bucketKey))) {
        super.put(Integer.valueOf(bucketKey), bucket);
      } else {
        bucket = (KeyedRowGroup)get(Integer.valueOf(bucketKey));
      }
      bucket.addRow(filterRow);
      // rowCount counts rows, while size() counts buckets.
      this.rowCount += 1;
    }
    
    @Override
    public void selectRow(Row filterRow)
      throws Exception
    {
      // With nothing stored there is no bucket to find.
      if (count() == 0) {
        return;
      }
      KeyedRowGroup bucket = buildOuterKey(filterRow);
      int bucketKey = bucket.hashCode();
      if (containsKey(Integer.valueOf(bucketKey)))
      {
        this.currentBucket = ((KeyedRowGroup)get(Integer.valueOf(bucketKey)));
        // Rewinds the bucket so nextRow starts at its first row.
        this.currentBucket.resetCursor();
      }
      else
      {
        // With no matching bucket, nextRow returns null.
        this.currentBucket = null;
      }
    }
    
    @Override
    public Row nextRow()
    {
      return this.currentBucket == null ? null : this.currentBucket.nextRow();
    }
    
    @Override
    public void resetAll()
    {
      // Empties each bucket before dropping the map.
      Iterator bucketIterator = super.values().iterator();
      while (bucketIterator.hasNext())
      {
        KeyedRowGroup bucket = (KeyedRowGroup)bucketIterator.next();
        bucket.clear();
      }
      super.clear();
      this.rowCount = 0;
      this.currentBucket = null;
    }
    
    @Override
    public int count()
    {
      return this.rowCount;
    }
    
    public String buildFilter(FilterOptions builder, LogModule logModule)
      throws Exception
    {
      // A negative maxDetails means no limit. The limit applies to distinct key buckets, not rows.
      // Example: maxDetails 100 with 150 buckets logs a warning and returns null.
      if ((builder.getMaxDetails() >= 0) && (size() > builder.getMaxDetails()))
      {
        logModule.log("Detailed joining filter cannot be built since the number of master table's rows [" + 
          size() + "] exceeded the value of maxDetails or LIMIT [" + 
          builder.getMaxDetails() + "]", LogLevel.WARNING);
        return null;
      }
      List<Criterion> outerCriteria = new ArrayList();
      int[] innerColumnIndexes = new int[this.keys.size()];
      int keyIdx = 0;
      for (JoinKey key : this.keys)
      {
        KeyValueGroup values = this.indexSource.get(key);
        
        // -1 marks a key with no value or with a literal value; the filter leaves such keys out.
        innerColumnIndexes[keyIdx] = -1;
        
        Iterator iter = values.iterator();Iterator it = null;
        if (iter.hasNext()) {
          it = ((KeyValueList)iter.next()).iterator();
        }
        if ((it != null) && (it.hasNext()))
        {
          KeyValue keyValues = (KeyValue)it.next();
          KeyBoundary boundaries = keyValues.getExpression().getBoundary();
          Assert.verify((boundaries != null) && ((boundaries.isLiteral()) || (boundaries.getColumnIndex() >= 0)), "Incorrect boundaries");
          if (!boundaries.isLiteral())
          {
            outerCriteria.add(boundaries.getCriterion());
            
            // Records the key's type code, which is later compared with the wrapped type to decide
            // whether values go through wrapValue.
            innerColumnIndexes[keyIdx] = this.innerOffsets[keyIdx];
          }
        }
        keyIdx++;
      }
      Criterion[] orderCriteria = (Criterion[])outerCriteria.toArray(new Criterion[outerCriteria.size()]);
      
      List<List> rowList = new ArrayList();
      // Each bucket contributes one tuple of its key values, formatted as string constants.
      for (KeyedRowGroup bucket : values())
      {
        List cList = new ArrayList();
        for (int pos = 0; pos < bucket.size(); pos++) {
          if (innerColumnIndexes[pos] >= 0)
          {
            Field value = bucket.getValue(pos);
            if (this.innerOffsets != null) {
              value = FieldConverter.convert(value, this.innerOffsets[pos], this.innerLengths[pos], this.indexSource.getContext());
            }
            String v = this.indexSource.getContext().getFormatter(false).format(value.getValue());
            
            ConstantExpression c = new ConstantExpression(new TypedValue(ValueKind.STRING, v));
            // With a function configured, values at positions of the wrapped type are passed
            // through wrapValue.
            if ((builder.usesFunction()) && (innerColumnIndexes[pos] == FieldConverter.TYPES.wrappedType.getCode())) {
              cList.add(builder.wrapValue(c));
            } else {
              cList.add(c);
            }
          }
        }
        rowList.add(cList);
      }
      FunctionRef[] mainCriterion = new FunctionRef[rowList.size()];
      for (int i = 0; i < rowList.size(); i++)
      {
        List cList = (List)rowList.get(i);
        
        Criterion[] cArray = (Criterion[])cList.toArray(new Criterion[cList.size()]);
        
        mainCriterion[i] = new FunctionRef(cArray);
      }
      if (builder.usesFunction())
      {
        // Column criteria at included key positions are each wrapped in a call named by
        // getFunctionName.
        ItemList itemList = new ItemList();
        for (int i = 0; i < orderCriteria.length; i++) {
          if (innerColumnIndexes[i] >= 0)
          {
            itemList.clear();
            itemList.add(orderCriteria[i]);
            orderCriteria[i] = new FunctionCall(builder.getFunctionName(), itemList);
          }
        }
      }
      Comparison cpr = null;
      // One column criterion and one bucket give an equality; anything else compares the list of
      // column criteria IN the list of value tuples.
      if ((orderCriteria.length == 1) && (mainCriterion.length == 1))
      {
        cpr = new Comparison(orderCriteria[0], Operator.EQUAL, mainCriterion[0]);
      }
      else
      {
        FunctionRef funcrefOuter = new FunctionRef(orderCriteria);
        FunctionRef funcrefInner = new FunctionRef(mainCriterion);
        cpr = new Comparison(funcrefOuter, Operator.IN, funcrefInner);
      }
      return "(" + SqlFormatter.getInstance().format(cpr) + ")";
    }
  }
  
  /**
   * A key row that also holds the rows stored under that key, plus a read cursor.
   */
  class RowBucket
    extends ValueRow
    implements KeyedRowGroup
  {
    private List<Row> rows = new ArrayList();
    private int cursor;
    
    public RowBucket(int numValues)
    {
      super(numValues);
    }
    
    @Override
    public void resetCursor()
    {
      // Set to -1 so that the pre-increment in nextRow lands on index 0.
      this.cursor = -1;
    }
    
    @Override
    public Row nextRow()
    {
      this.cursor += 1;
      if (this.cursor < this.rows.size()) {
        return (Row)this.rows.get(this.cursor);
      }
      return null;
    }
    
    @Override
    public void addRow(Row row)
    {
      this.rows.add(row);
    }
    
    public void appendValue(Field column)
    {
      addValue(column);
    }
    
    @Override
    public int hashCode()
    {
      // Delegates to ValueRow; addRow and selectRow use this value as the bucket key.
      return super.hashCode();
    }
  }
}

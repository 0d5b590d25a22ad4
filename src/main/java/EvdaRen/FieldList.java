/*
 * Keeps an ordered list of result items with an optional display label, and forwards events to the
 * listeners held in `handlers`. Each add helper builds one column or field, sets its properties
 * and appends it through `addItem`, so the order of the add calls is the item order. `reset`
 * restores kind 1 and empties both lists.
 */
package EvdaRen;

import java.util.Vector;

public class FieldList extends NamedElement
{
	private String label = "";
	private Vector items = new Vector();
	private Vector handlers = new Vector();

	public FieldList()
	{
		super.setKind(1);
	}

	public void reset()
	{
		super.setKind(1);
		label = "";
		items.clear();
		handlers.clear();
	}

	@Override
	public String getCaption()
	{
		// An empty label falls back to the element's name, so a label of "" is the same as no
		// label.
		return label.length() > 0 ? label : getName();
	}

	public void setLabel(String newLabel)
	{
		label = newLabel;
	}

	public int getItemCount()
	{
		return items.size();
	}

	public ResultItem getItem(int index)
	{
		// Indexes at or past the end return null instead of throwing. A negative index still
		// reaches `Vector.get` and throws.
		if (index < items.size())
		{
			return (ResultItem) items.get(index);
		}
		return null;
	}

	public ResultField getEntry(int index)
	{
		return (ResultField) getItem(index);
	}

	public void addItem(ResultItem item)
	{
		items.add(item);
	}

	public void addSizedItem(String name, int size, int width, int type)
	{
		addSizedItemWithFlag(name, size, width, type, false);
	}

	public void addSizedItemWithFlag(String name, int size, int width, int type, boolean hidden)
	{
		addSizedItemFull(name, size, width, type, hidden, "");
	}

	/**
	 * The hidden flag only ever clears the flags to 0. When it is false, the column keeps whatever
	 * flags `ResultColumn` starts with.
	 */
	public void addSizedItemFull(String name, int size, int width, int type, boolean hidden,
			String xPath)
	{
		ResultColumn item = new ResultColumn();
		item.setName(name);
		item.setSize(size);
		item.setWidth(width);
		item.setType(type);
		item.setXPath(xPath);
		if (hidden)
		{
			item.setFlags(0);
		}
		addItem(item);
	}

	public void addFlaggedItem(String xPath, boolean required)
	{
		addFlaggedItemFull(xPath, required, "");
	}

	/**
	 * The first argument becomes the field's name and the third becomes its XPath. The `required`
	 * argument clears the flags to 0.
	 */
	public void addFlaggedItemFull(String xPath, boolean required, String strValue)
	{
		ResultField field = new ResultField();
		field.setName(xPath);
		field.setXPath(strValue);
		if (required)
		{
			field.setFlags(0);
		}
		addItem(field);
	}

	/**
	 * Adds up each item's size, not its width. For example, items of size 10 and 20 give 30, and
	 * an empty list gives 0.
	 */
	public int getTotalWidth()
	{
		int total = 0;
		for (int i = 0; i < items.size(); i++)
		{
			ResultItem item = (ResultItem) items.get(i);
			total += item.getSize();
		}
		return total;
	}

	public void propagate(ExecutionContext context, int code, String text, int start, int end, int count, EventData data)
	{
		int i = 0;
		// Each handler gets the same arguments, in the order it was added.
		for (i = 0; i < handlers.size(); i++)
		{
			FieldListener h = (FieldListener) handlers.get(i);
			h.onEvent(context, code, text, start, end, count, data);
		}
	}
}

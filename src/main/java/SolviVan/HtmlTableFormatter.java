package SolviVan;

import java.util.Arrays;
import java.util.Vector;

/**
 * Renders every property as one table row. Rows are sorted by name, and properties with several
 * values become a nested table.
 */
class HtmlTableFormatter implements ValueFormatter {
   @Override
   public String format(FormatContext context, String[] args) throws DriverException {
      String html = "<table>";
      PropertyBag properties = ((DefaultFormatContext)context).getProperties();
      Vector nameList = properties.getNames("*", false);
      String[] names = new String[nameList.size()];

      for (int index = 0; index < nameList.size(); index++) {
         names[index] = (String)nameList.elementAt(index);
      }

      // Sorting gives a row order that does not depend on the property bag's order.
      Arrays.sort(names);

      for (int index = 0; index < names.length; index++) {
         String cell = "";
         Vector values = properties.getValues(names[index], false);
         // A single or missing value is fetched from the context by its escaped name. The cell
         // text is escaped here, like nested values.
         if (values != null && values.size() > 1) {
            // several values are shown as a nested table
            cell = cell + "<table>";

            for (int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
               cell = cell + "<tr><td>" + HtmlText.escape((String)values.elementAt(valueIndex)) + "</td></tr>";
            }

            cell = cell + "</table>";
         } else {
            cell = HtmlText.escape(context.getValue(HtmlText.escape(names[index])));
         }

         String name = HtmlText.escape(names[index]);
         html = html + "<tr><td>" + name + "</td><td>" + cell + "</td></tr>";
      }

      return html + "</table>";
   }
}

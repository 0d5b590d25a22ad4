/*
 * Assigns each result column a SystemDataType name and an IsArray flag. mapColumnTypes leaves
 * columns that already carry a non-empty SystemDataType as they are and sends the rest to
 * resolveType. resolveType first looks up a fixed table of table-and-column overrides built in the
 * static block, and otherwise derives the name from the column's SQL type code. Registration and
 * lookup both build keys through makeKey, so the two sides agree on normalization.
 */
package SolviVan;

import java.util.HashMap;
import java.util.Hashtable;

public class DataTypeMapper {
   /**
    * Keyed by the normalized "Table-Column" string; it is filled once in the static initializer
    * and only read afterwards.
    */
   private static final HashMap<String, MappedType> typeMap = new HashMap();

   static {
      // Several keys share one instance; its fields are final, so sharing cannot carry a change
      // from one column to another.
      MappedType stringType = new MappedType("string", true);
      MappedType anyType = new MappedType("any", false);
      MappedType issueLinksType = new MappedType("issuelinks", true);
      MappedType componentType = new MappedType("component", true);
      MappedType versionType = new MappedType("version", true);
      MappedType projectComponentType = new MappedType("projectcomponent", true);
      MappedType issueTypeDetailsType = new MappedType("issuetypedetails", true);
      MappedType objectType = new MappedType("object", false);
      MappedType scopeType = new MappedType("scope", false);
      MappedType roleActorType = new MappedType("roleactor", true);
      MappedType entityPropertyType = new MappedType("entityproperty", true);
      typeMap.put(makeKey("ApplicationRoles", "DefaultGroups"), stringType);
      typeMap.put(makeKey("Comments", "Body"), anyType);
      typeMap.put(makeKey("Filters", "SubscriptionsAggregate"), stringType);
      typeMap.put(makeKey("Filters", "SharePermissionsAggregate"), stringType);
      typeMap.put(makeKey("Issues", "IssueLinksAggregate"), issueLinksType);
      typeMap.put(makeKey("Issues", "SubtasksAggregate"), issueLinksType);
      typeMap.put(makeKey("Issues", "ComponentsAggregate"), componentType);
      typeMap.put(makeKey("Issues", "FixVersionsAggregate"), versionType);
      typeMap.put(makeKey("Issues", "AffectedVersionsAggregate"), versionType);
      typeMap.put(makeKey("Projects", "ComponentsAggregate"), projectComponentType);
      typeMap.put(makeKey("Projects", "IssueTypesAggregate"), issueTypeDetailsType);
      typeMap.put(makeKey("Projects", "VersionsAggregate"), versionType);
      typeMap.put(makeKey("Projects", "RolesAggregate"), objectType);
      typeMap.put(makeKey("Projects", "ProjectKeysAggregate"), stringType);
      typeMap.put(makeKey("Roles", "Scope"), scopeType);
      typeMap.put(makeKey("Roles", "Actors"), roleActorType);
      typeMap.put(makeKey("WorklogDeleted", "Properties"), entityPropertyType);
   }

   /**
    * Returns a new array of the same length. Inputs that already have a type are reused by
    * reference; the others are replaced by what ColumnInfo.withProperties returns for the two
    * added properties.
    */
   public static ColumnInfo[] mapColumnTypes(ColumnInfo[] columnInfos) {
      ColumnInfo[] mapped = new ColumnInfo[columnInfos.length];

      for(int i = 0; i < columnInfos.length; ++i) {
         // A column that already has a system type is passed through, so an earlier or
         // caller-supplied type is never overridden here.
         if (!ValueUtil.isNullOrEmpty(columnInfos[i].getProperty("SystemDataType"))) {
            mapped[i] = columnInfos[i];
         } else {
            MappedType resolved = resolveType(columnInfos[i]);
            Hashtable hashtable = new Hashtable();
            hashtable.put("SystemDataType", resolved.typeName);
            // IsArray is stored as text via formatBoolean, matching how resolveType reads it back
            // with parseBoolean.
            hashtable.put("IsArray", ValueUtil.formatBoolean(resolved.isArray));
            mapped[i] = ColumnInfo.withProperties(columnInfos[i], hashtable);
         }
      }

      return mapped;
   }

   /**
    * The override table wins over the SQL type; for example table Issues, column
    * FixVersionsAggregate yields version with isArray true, whatever its SQL code.
    */
   private static MappedType resolveType(ColumnInfo columnInfo) {
      MappedType known = lookupMapped(columnInfo);
      if (known != null) {
         return known;
      } else {
         // Outside the table, the array flag comes from the column's own IsArray property, with
         // false passed as the default.
         boolean isArray = ValueUtil.parseBoolean(columnInfo.getProperty("IsArray"), false);
         String typeName;
         // java.sql.Types codes
         switch(columnInfo.getSqlType()) {
         // BIGINT, NUMERIC, INTEGER, SMALLINT, FLOAT and DOUBLE all collapse to number; for
         // instance, code 4 gives number.
         case -5:
         case 2:
         case 4:
         case 5:
         case 6:
         case 8:
            typeName = "number";
            break;
         case 16:
            typeName = "boolean";
            break;
         case 91:
            typeName = "date";
            break;
         case 93:
            typeName = "datetime";
            break;
         // Any code not listed above, including character and binary types, falls back to string.
         default:
            typeName = "string";
         }

         return new MappedType(typeName, isArray);
      }
   }

   private static MappedType lookupMapped(ColumnInfo columnInfo) {
      String key = typeKey(columnInfo);
      return typeMap.get(key);
   }

   private static String typeKey(ColumnInfo columnInfo) {
      return makeKey(columnInfo.getTableName(), columnInfo.getColumnName());
   }

   /**
    * The parts are joined with a hyphen before normalization, so "Roles" and "Scope" become the
    * normalized form of "Roles-Scope".
    */
   private static String makeKey(String first, String second) {
      return ValueUtil.normalizeKey(first + "-" + second);
   }

   static final class MappedType {
      public final String typeName;
      public final boolean isArray;

      public MappedType(String typeName, boolean isArray) {
         this.typeName = typeName;
         this.isArray = isArray;
      }
   }
}

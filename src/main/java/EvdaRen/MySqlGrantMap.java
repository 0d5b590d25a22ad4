/*
 * Holds one named set of MySQL privilege settings, mapping each MySqlPrivilege to a
 * PrivilegeLevel, and an unset privilege reads as PrivilegeLevel.NO. One static table lists the
 * individual privileges, and another maps SQL privilege keywords to enum values. Cloning copies
 * the map, so later setPrivilege calls on the clone leave the original untouched.
 */
package EvdaRen;

import java.util.HashMap;

final class MySqlGrantMap
  extends PrivilegeMapBase
{
  /**
   * Per-instance map from MySqlPrivilege to PrivilegeLevel; setPrivilege overwrites any earlier
   * level for the same key.
   */
  private final HashMap privilegeValues;
  
  /**
   * Shared across instances; keys are upper-case privilege keywords as written in GRANT
   * statements, some of them containing spaces.
   */
  private static final HashMap privilegeByName = new HashMap();
  
  /**
   * Lists individual privileges only: All_priv is absent here and is reachable only through the
   * ALL key of privilegeByName.
   */
  public static final MySqlPrivilege[] allPrivileges = { MySqlPrivilege.Alter_priv, MySqlPrivilege.Alter_routine_priv, MySqlPrivilege.Create_priv, MySqlPrivilege.Create_routine_priv, MySqlPrivilege.Create_tablespace_priv, MySqlPrivilege.Create_tmp_table_priv, MySqlPrivilege.Create_user_priv, MySqlPrivilege.Create_view_priv, MySqlPrivilege.Delete_priv, MySqlPrivilege.Drop_priv, MySqlPrivilege.Event_priv, MySqlPrivilege.Execute_priv, MySqlPrivilege.File_priv, MySqlPrivilege.Grant_priv, MySqlPrivilege.Index_priv, MySqlPrivilege.Insert_priv, MySqlPrivilege.Lock_tables_priv, MySqlPrivilege.Proxies_priv, MySqlPrivilege.References_priv, MySqlPrivilege.Reload_priv, MySqlPrivilege.Repl_client_priv, MySqlPrivilege.Repl_slave_priv, MySqlPrivilege.Select_priv, MySqlPrivilege.Show_db_priv, MySqlPrivilege.Show_view_priv, MySqlPrivilege.Shutdown_priv, MySqlPrivilege.Super_priv, MySqlPrivilege.Trigger_priv, MySqlPrivilege.Update_priv };
  
  public MySqlGrantMap(String name)
  {
    // Starts with an empty map, so every privilege reads as NO until it is set.
    this(name, new HashMap());
  }
  
  private MySqlGrantMap(String name, HashMap values)
  {
    super(name);
    privilegeValues = values;
  }
  
  @Override
  public void setPrivilege(MySqlPrivilege privilege, PrivilegeLevel level)
  {
    privilegeValues.put(privilege, level);
  }
  
  @Override
  public PrivilegeLevel getPrivilege(MySqlPrivilege privilege)
  {
    // containsKey is checked first, so a key explicitly stored with a null level returns null
    // rather than NO.
    if (privilegeValues.containsKey(privilege)) {
      return (PrivilegeLevel)privilegeValues.get(privilege);
    }
    return PrivilegeLevel.NO;
  }
  
  @Override
  public Object clone()
  {
    // HashMap.clone is shallow: the keys and PrivilegeLevel values are shared, but the clone gets
    // its own map.
    return new MySqlGrantMap(getName(), (HashMap)privilegeValues.clone());
  }
  
  static
  {
    privilegeByName.put("ALL", MySqlPrivilege.All_priv);
    privilegeByName.put("ALTER", MySqlPrivilege.Alter_priv);
    privilegeByName.put("ALTER ROUTINE", MySqlPrivilege.Alter_routine_priv);
    privilegeByName.put("CREATE", MySqlPrivilege.Create_priv);
    privilegeByName.put("CREATE ROUTINE", MySqlPrivilege.Create_routine_priv);
    privilegeByName.put("CREATE TABLESPACE", MySqlPrivilege.Create_tablespace_priv);
    privilegeByName.put("CREATE TEMPORARY TABLES", MySqlPrivilege.Create_tmp_table_priv);
    privilegeByName.put("CREATE USER", MySqlPrivilege.Create_user_priv);
    privilegeByName.put("CREATE VIEW", MySqlPrivilege.Create_view_priv);
    privilegeByName.put("DELETE", MySqlPrivilege.Delete_priv);
    privilegeByName.put("DROP", MySqlPrivilege.Drop_priv);
    privilegeByName.put("EVENT", MySqlPrivilege.Event_priv);
    privilegeByName.put("EXECUTE", MySqlPrivilege.Execute_priv);
    privilegeByName.put("FILE", MySqlPrivilege.File_priv);
    // GRANT OPTION and GRANT both map to Grant_priv, so either spelling resolves to the same
    // privilege.
    privilegeByName.put("GRANT OPTION", MySqlPrivilege.Grant_priv);
    privilegeByName.put("GRANT", MySqlPrivilege.Grant_priv);
    privilegeByName.put("INDEX", MySqlPrivilege.Index_priv);
    privilegeByName.put("INSERT", MySqlPrivilege.Insert_priv);
    privilegeByName.put("LOCK TABLES", MySqlPrivilege.Lock_tables_priv);
    privilegeByName.put("PROXY", MySqlPrivilege.Proxies_priv);
    privilegeByName.put("REFERENCES", MySqlPrivilege.References_priv);
    privilegeByName.put("RELOAD", MySqlPrivilege.Reload_priv);
    privilegeByName.put("REPLICATION CLIENT", MySqlPrivilege.Repl_client_priv);
    privilegeByName.put("REPLICATION SLAVE", MySqlPrivilege.Repl_slave_priv);
    privilegeByName.put("SELECT", MySqlPrivilege.Select_priv);
    // SHOW and SHOW DATABASES are aliases for Show_db_priv.
    privilegeByName.put("SHOW", MySqlPrivilege.Show_db_priv);
    privilegeByName.put("SHOW DATABASES", MySqlPrivilege.Show_db_priv);
    privilegeByName.put("SHOW VIEW", MySqlPrivilege.Show_view_priv);
    privilegeByName.put("SHUTDOWN", MySqlPrivilege.Shutdown_priv);
    privilegeByName.put("SUPER", MySqlPrivilege.Super_priv);
    privilegeByName.put("TRIGGER", MySqlPrivilege.Trigger_priv);
    privilegeByName.put("UPDATE", MySqlPrivilege.Update_priv);
  }
}

/*
 * Implements the JDBC Driver entry point for Jira URLs. It recognises several URL prefix forms,
 * turns a URL plus caller Properties into a JIRAConnection, and reports the supported connection
 * settings to tools. acceptsURL gates connect. connect then strips the prefix and merges registry
 * defaults, caller Properties and the URL's key=value pairs into one Hashtable, in rising order of
 * precedence, before handing it to ConnectionManager. getPropertyInfo builds DriverPropertyInfo
 * entries in one of two ways: from ProductRegistry definitions for product-prefixed URLs, or from
 * a fixed list of descriptions overlaid with values parsed from the URL. The static runtimeKey and
 * productPrefixes fields are shared by every instance.
 */
package SolviVan;

import cdata.jdbc.jira.JIRAConnection;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * validatePropertyName is called but not defined in this class, so it comes through BaseDriver.
 * The only fields are static, so instances differ in nothing but identity.
 */
public class JiraDriver extends BaseDriver implements Driver {
  /**
   * Holds the same array object as ProductRegistry.productNames, not a copy. Each loop below
   * starts at index 1, so entry 0 never forms a prefix. An entry "x" yields the two prefixes
   * "x:jdbc:jira:" and "x:jdbc:cdata:jira:".
   */
  private static final String[] productPrefixes = ProductRegistry.productNames;

  /**
   * Public and static, so a value set once applies to every later connect call from any instance.
   * connect writes it under the "rtk" key only when that key is absent or empty. The initial null
   * disables that fill-in, and getPropertyInfo never reads it.
   */
  public static String runtimeKey = null;

  /**
   * Keeps no per-instance state; every method works only from its arguments and the static fields.
   */
  public JiraDriver() throws SQLException {
  }

  /**
   * Matching ignores case. A null or empty URL returns false instead of throwing, so probing an
   * unrelated URL is harmless.
   */
  @Override
  public boolean acceptsURL(String url) throws SQLException {
    // Read from the system property on every call, with "false" as the default.
    // Boolean.parseBoolean yields true only for a case-insensitive "true", so a value such as
    // "yes" leaves the short prefix accepted.
    boolean compatibilityMode = Boolean.parseBoolean(CoreUtil.getSystemProperty("cdata.jdbc.useCDataPrefixOnly", "false"));

    if (url != null && !url.isEmpty()) {
      // Lower-casing makes the prefix test case-insensitive; for example "JDBC:Jira:Url=x" matches
      // "jdbc:jira:".
      String lowercaseURL = url.toLowerCase();

      // The "jdbc:cdata:jira:" form is accepted in every mode; the shorter "jdbc:jira:" form only
      // while compatibilityMode is false.
      if (lowercaseURL.startsWith("jdbc:cdata:jira:") || !compatibilityMode && lowercaseURL.startsWith("jdbc:jira:")) {
        return true;
      }

      // Product-prefixed URLs are tested here in both forms without consulting compatibilityMode.
      // With an entry "x", both "X:JDBC:JIRA:Url=a" and "x:jdbc:cdata:jira:Url=a" return true.
      for (int i = 1; i < productPrefixes.length; ++i) {
        if (lowercaseURL.startsWith(productPrefixes[i] + ":" + "jdbc:cdata:jira:") || lowercaseURL.startsWith(productPrefixes[i] + ":" + "jdbc:jira:")) {
          return true;
        }
      }
    }

    // Reached for null, empty and non-matching URLs, which makes connect return null.
    return false;
  }

  /**
   * Builds a fresh list on every call, so the caller can iterate it without sharing state. connect
   * uses each name twice: to widen its validation set, and to copy a caller-supplied value into
   * the connection table with no default.
   */
  private static ArrayList<String> getExtraPropertyNames() {
    ArrayList extraProps = new ArrayList();

    // Each entry must already be in the normalised key form connect produces: lower case, with
    // spaces and underscores removed. For example, a caller key "Allow_Normalize_Bit_As_Bool"
    // normalises to this entry.
    extraProps.add("allownormalizebitasbool");
    extraProps.add("allowreadonlycolumnsinupdate");
    extraProps.add("appendzerosuffixtodecimal");
    extraProps.add("booleanasbit");
    extraProps.add("booleancolumnsize");
    extraProps.add("cachecommandtimeout");
    extraProps.add("cachedbhaspoolingenabled");
    extraProps.add("cacheoptions");
    extraProps.add("cacheschema");
    extraProps.add("cachestatusconnection");
    extraProps.add("cachestatusprovider");
    extraProps.add("cachetransactionsize");
    extraProps.add("charset");
    extraProps.add("checkpromptmode");
    extraProps.add("class");
    extraProps.add("clientculture");
    extraProps.add("connecttimeout");
    extraProps.add("contentbidiformatstr");
    extraProps.add("convertdatetimetogmt");
    extraProps.add("culture");
    extraProps.add("customizeddefaultcatalogname");
    extraProps.add("customizeddefaultschemaname");
    extraProps.add("customizedlog");
    extraProps.add("database");
    extraProps.add("datestringformat");
    extraProps.add("datetimestringformat");
    extraProps.add("dbtable");
    extraProps.add("decimalroundingmode");
    extraProps.add("defaultbinarysize");
    extraProps.add("defaultcolumnsize");
    extraProps.add("defaultdecimalprecision");
    extraProps.add("defaultdecimalscale");
    extraProps.add("defaultlongvarcharcolumnsize");
    extraProps.add("defaulttimestampscale");
    extraProps.add("disabletelemetry");
    extraProps.add("driver");
    extraProps.add("driverconfigonly");
    extraProps.add("emptydatevalue");
    extraProps.add("enabledscripttypes");
    extraProps.add("enableexecspschemaonlyquery");
    extraProps.add("enableloosecriteriaevaluation");
    extraProps.add("enablemultipesyncs");
    extraProps.add("enablepowerbicriteriamodifier");
    extraProps.add("encalgo");
    extraProps.add("enciv");
    extraProps.add("enckey");
    extraProps.add("enckeylen");
    extraProps.add("errorcontextchunkcount");
    extraProps.add("excludeembeddedschemas");
    extraProps.add("executestoredprocforschema");
    extraProps.add("fetchsize");
    extraProps.add("hideconnectionstringinlog");
    extraProps.add("hidecustomerdatainexceptions");
    extraProps.add("hideproperties");
    extraProps.add("httpversion");
    extraProps.add("identifierquotestring");
    extraProps.add("ignorepermissionserrors");
    extraProps.add("ignoretypeerrors");
    extraProps.add("ignoretypes");
    extraProps.add("includespresultcolumns");
    extraProps.add("includesynonyms");
    extraProps.add("invariantdecimalstring");
    extraProps.add("jar");
    extraProps.add("javatruststorepassword");
    extraProps.add("javatruststorepath");
    extraProps.add("javatruststoreprovider");
    extraProps.add("javatruststoretype");
    extraProps.add("jdbcdriverclassname");
    extraProps.add("jdbcurl");
    extraProps.add("logprefix");
    extraProps.add("maxbinarysize");
    extraProps.add("maxkeycolumnsize");
    extraProps.add("maxprecision");
    extraProps.add("metadatabidiformatstr");
    extraProps.add("metadatasources");
    extraProps.add("minimumdatetime");
    extraProps.add("notifyusers");
    extraProps.add("oauthencryptkey");
    extraProps.add("oauthgranttype");
    extraProps.add("oauthrefreshcontext");
    extraProps.add("odadriverclass");
    extraProps.add("odajndiname");
    extraProps.add("odapassword");
    extraProps.add("odapropertyconfigid");
    extraProps.add("odaurl");
    extraProps.add("odauser");
    extraProps.add("oemkey");
    extraProps.add("platformsslvalidatormode");
    extraProps.add("pli");
    extraProps.add("preferreddateformats");
    extraProps.add("preferredtimeformats");
    extraProps.add("preloaddatalocation");
    extraProps.add("projects");
    extraProps.add("prompt");
    extraProps.add("providerpermissions");
    extraProps.add("pwd");
    extraProps.add("query");
    extraProps.add("querycache");
    extraProps.add("queryenginemode");
    extraProps.add("refreshmetadataonschemadiscovery");
    extraProps.add("remarksreporting");
    extraProps.add("replaceinvaliddateswithnull");
    extraProps.add("replaceinvalidvalueswithnull");
    extraProps.add("replicateignoredeletederrors");
    extraProps.add("replicateinterval");
    extraProps.add("replicatestartdate");
    extraProps.add("reportmetadataexceptions");
    extraProps.add("returncatalog");
    extraProps.add("returnschema");
    extraProps.add("returnviewsastables");
    extraProps.add("rowsetbuffer");
    extraProps.add("schemacacheduration");
    extraProps.add("selectmethod");
    // The dot survives normalisation, which strips only spaces and underscores. A caller must
    // therefore include the dot, in any letter case, for this key to validate or be copied.
    extraProps.add("serialization.format");
    extraProps.add("setbigstringtryclob");
    extraProps.add("sqldbmsname");
    extraProps.add("sslcert");
    extraProps.add("ssopassword");
    extraProps.add("ssoprovider");
    extraProps.add("ssouser");
    extraProps.add("supportaccesslinkedmode");
    extraProps.add("supportenhancedsql");
    extraProps.add("supportnativedatatype");
    extraProps.add("supportscatalogsintabledefinitions");
    extraProps.add("supportsschemasintabledefinitions");
    extraProps.add("testpooledconnection");
    extraProps.add("throwskeynotfound");
    extraProps.add("timestringformat");
    extraProps.add("tokenstorecontext");
    extraProps.add("transactionasbatch");
    extraProps.add("uid");
    extraProps.add("usecacheinaccesslinkedmode");
    extraProps.add("usecolumnlabelascolumnname");
    extraProps.add("useinternalsecurityapi");
    extraProps.add("useplatformsslvalidator");
    extraProps.add("useragent");
    extraProps.add("userid");
    extraProps.add("username");
    extraProps.add("userviewsschemaname");
    extraProps.add("usesso");
    extraProps.add("validatestoredprocedureparameters");
    extraProps.add("webservertimeout");

    // Returned as ArrayList<String> from a raw list; every element added is a String literal, so
    // the unchecked conversion holds.
    return extraProps;
  }

  /**
   * Returns null for URLs that acceptsURL rejects, which the Driver contract uses to let
   * DriverManager move on to the next driver. Otherwise it parses the URL, merges property sources
   * and builds a JIRAConnection. The steps must run in this order because later writes into
   * allProperties overwrite earlier ones.
   */
  @Override
  public Connection connect(String URL, Properties connectionProperties) throws SQLException {
    if (!acceptsURL(URL)) {
      return null;
    }

    // Validation set of the names a caller may pass, in normalised form. It is rebuilt on each
    // call and extended below with the extra names. Being a HashSet, a repeated name would have no
    // effect.
    HashSet knownProps = new HashSet();
    knownProps.add("acceptlanguage");
    knownProps.add("apitoken");
    knownProps.add("apitokentype");
    knownProps.add("apiversion");
    knownProps.add("authkey");
    knownProps.add("authscheme");
    knownProps.add("authtoken");
    knownProps.add("autocache");
    knownProps.add("batchsize");
    knownProps.add("browsableschemas");
    knownProps.add("cacheconnection");
    knownProps.add("cachedriver");
    knownProps.add("cachelocation");
    knownProps.add("cachemetadata");
    knownProps.add("cachetolerance");
    knownProps.add("callbackurl");
    knownProps.add("certificatestore");
    knownProps.add("certificatestorepassword");
    knownProps.add("certificatestoretype");
    knownProps.add("certificatesubject");
    knownProps.add("cloudid");
    knownProps.add("connectionlifetime");
    knownProps.add("connectonopen");
    knownProps.add("continueonparsingexception");
    knownProps.add("excludecustomcolumns");
    knownProps.add("firewallautodetect");
    knownProps.add("firewallpassword");
    knownProps.add("firewallport");
    knownProps.add("firewallserver");
    knownProps.add("firewalltype");
    knownProps.add("firewalluser");
    knownProps.add("includecustomfields");
    knownProps.add("includemetadatadescription");
    knownProps.add("initiateoauth");
    knownProps.add("keycolumnoperators");
    knownProps.add("location");
    knownProps.add("logfile");
    knownProps.add("logmodules");
    knownProps.add("maxlogfilecount");
    knownProps.add("maxlogfilesize");
    knownProps.add("maxrows");
    knownProps.add("maxthreads");
    knownProps.add("oauthaccesstoken");
    knownProps.add("oauthaccesstokensecret");
    knownProps.add("oauthclientid");
    knownProps.add("oauthclientsecret");
    knownProps.add("oauthexpiresin");
    knownProps.add("oauthrefreshtoken");
    knownProps.add("oauthsettingslocation");
    knownProps.add("oauthtokentimestamp");
    knownProps.add("oauthverifier");
    knownProps.add("oauthversion");
    knownProps.add("offline");
    knownProps.add("other");
    knownProps.add("pagesize");
    knownProps.add("password");
    knownProps.add("pat");
    knownProps.add("poolidletimeout");
    knownProps.add("poolmaxsize");
    knownProps.add("poolminsize");
    knownProps.add("poolwaittime");
    knownProps.add("proxyauthscheme");
    knownProps.add("proxyautodetect");
    knownProps.add("proxyexceptions");
    knownProps.add("proxypassword");
    knownProps.add("proxyport");
    knownProps.add("proxyserver");
    knownProps.add("proxyssltype");
    knownProps.add("proxyuser");
    knownProps.add("pseudocolumns");
    knownProps.add("ratelimittimeout");
    knownProps.add("readonly");
    knownProps.add("returnhtmlvalues");
    knownProps.add("returnissuesdetails");
    knownProps.add("rtk");
    knownProps.add("scope");
    knownProps.add("sslclientcert");
    knownProps.add("sslclientcertpassword");
    knownProps.add("sslclientcertsubject");
    knownProps.add("sslclientcerttype");
    knownProps.add("sslservercert");
    knownProps.add("ssoappname");
    knownProps.add("ssoapppassword");
    knownProps.add("ssoexchangeurl");
    knownProps.add("ssologinurl");
    knownProps.add("ssoproperties");
    knownProps.add("tables");
    knownProps.add("timeout");
    knownProps.add("timezone");
    knownProps.add("url");
    knownProps.add("useconnectionpooling");
    knownProps.add("usedefaultorderby");
    knownProps.add("usedisplaynames");
    knownProps.add("user");
    knownProps.add("userdefinedviews");
    knownProps.add("usesimplenames");
    knownProps.add("verbosity");
    knownProps.add("views");

    // The same list serves twice: to widen validation here, and later to copy caller values stored
    // under those names.
    ArrayList<String> extraProps = getExtraPropertyNames();

    for (String xtra : extraProps)
      knownProps.add(xtra);

    // Stays null unless a product-prefixed URL matches. A null value later selects the generic
    // "jdbc" definitions and limits copying to standard rows.
    PropertyDefinitions properties = null;

    // Remains empty when the URL is a bare prefix such as "jdbc:jira:". The length checks skip
    // those branches and the product loop then finds no match.
    String propertyString = "";
    boolean isDriverConfig = false;

    // Tested before the plain "jdbc:cdata:jira:" branch, which would also match but would keep
    // "config:" in the string. For example, "jdbc:cdata:jira:config:Url=x" yields "Url=x" and
    // flags the connection as configuration-only.
    if (URL.toLowerCase().startsWith("jdbc:cdata:jira:config:")) {
      // The substring comes from the original URL, not the lower-cased copy, so values such as
      // passwords keep their letter case.
      propertyString = URL.substring("jdbc:cdata:jira:config:".length());
      isDriverConfig = true;
    } else if ((URL.toLowerCase().startsWith("jdbc:cdata:jira:")) && (URL.length() > "jdbc:cdata:jira:".length())) {
      // A URL of exactly "jdbc:cdata:jira:" fails the length test and falls to the product loop,
      // leaving propertyString empty.
      propertyString = URL.substring("jdbc:cdata:jira:".length());
    } else if ((URL.toLowerCase().startsWith("jdbc:jira:")) && (URL.length() > "jdbc:jira:".length())) {
      propertyString = URL.substring("jdbc:jira:".length());
    } else {
      String lowercaseURL = URL.toLowerCase();

      // The first entry whose prefix matches wins, because both branches break.
      for (int i = 1; i < productPrefixes.length; ++i) {
        // longPrefix is the form without "cdata" and shortPrefix the form with it. For one entry a
        // URL can start with at most one of them, so the order of the two tests below does not
        // change the result.
        String longPrefix = productPrefixes[i] + ":" + "jdbc:jira:";
        String shortPrefix = productPrefixes[i] + ":" + "jdbc:cdata:jira:";

        if (lowercaseURL.startsWith(longPrefix)) {
          propertyString = URL.substring(longPrefix.length());
          // Product definitions replace the generic set and make connect copy every caller
          // property, known or not, into allProperties.
          properties = ProductRegistry.getDefinitions(productPrefixes[i]);
          break;
        }

        if (lowercaseURL.startsWith(shortPrefix)) {
          propertyString = URL.substring(shortPrefix.length());
          properties = ProductRegistry.getDefinitions(productPrefixes[i]);
          break;
        }
      }
    }

    // Validation of property names against knownProps is on unless the property string opts out
    // below.
    boolean validate = true;

    // Matched case-sensitively on the original-case string. "novalidation:" disables name checks,
    // but "NoValidation:" stays in the property string. For example,
    // "jdbc:jira:novalidation:Foo=1" gives validate false and "Foo=1".
    if (propertyString.startsWith("novalidation:")) {
      validate = false;
      propertyString = propertyString.substring("novalidation:".length());
    }

    // Caller Properties under normalised keys; this table is what session.attachDriver receives at
    // the end.
    Properties props = new Properties();
    // The merged table passed to createConfig. Write order sets precedence: caller and product
    // values first, then defaults that fill only gaps, then URL values that overwrite.
    Hashtable allProperties = new Hashtable();
    // Receives only explicit caller and URL values, never registry defaults, the runtime key or
    // the configuration-only flag.
    Hashtable providerProperties = new Hashtable();

    // When propertyString names a stored configuration, the whole block is skipped. The caller's
    // Properties are then neither validated nor merged, and no registry defaults are added.
    if (ConnectionManager.getInstance().findConfig(propertyString) == null)
    {
      // connectionProperties must be non-null here. Keys are cast to String, so a non-String key
      // raises ClassCastException outside the try block.
      for (Object key : connectionProperties.keySet()) {
        String keyString = (String)key;

        // Spaces go and case folds first; for example "Auth Scheme" becomes "authscheme".
        String normalizedName = keyString.replace(" ", "").toLowerCase();
        // Keys beginning with "_persist_" keep their underscores and skip validation, so
        // "_Persist_Token" is stored as "_persist_token". Any other key loses its underscores:
        // "O_Auth_Client_Id" becomes "oauthclientid".
        if (!normalizedName.startsWith("_persist_")) {
          normalizedName = normalizedName.replace("_", "");

          if (validate) {
            validatePropertyName(knownProps, normalizedName.toLowerCase());
          }
        }
        // Values are stored as objects, not text, so an InputStream stays a stream. Properties is
        // a Hashtable and holds no null values, so get never returns null for a key taken from
        // keySet.
        props.put(normalizedName, connectionProperties.get(keyString));
        providerProperties.put(normalizedName, connectionProperties.get(keyString));

        // With product definitions, every caller key enters allProperties here, including unknown
        // and "_persist_" ones. Without them, only names that match a definition row or the extra
        // list reach allProperties, through the loops below.
        if (properties != null) {
          putValue(allProperties, normalizedName, props.get(normalizedName));
        }
      }

      // Records whether a product branch supplied definitions before the fallback below overwrites
      // properties.
      boolean hasSpecificProperties = true;
      if (properties == null) {
        properties = ProductRegistry.getDefinitions("jdbc");
        hasSpecificProperties = false;
      }

      // Thrown outside the try block, so it reaches the caller directly rather than through
      // JdbcUtil.toSQLException.
      if (properties == null)
      {
        throw new SQLException("No property definitions found for product: jdbc");
      }

      // properties works as a cursor. next() advances to one definition row and getField reads its
      // columns: column 0 is the name and column 3 the default passed to copyProperty.
      while (properties.next()) {
        // without product-specific definitions only the standard ones are copied
        if (hasSpecificProperties || properties.isStandard())
        {
          // A caller value stored under the lower-cased row name wins; otherwise a non-null
          // column-3 default is stored. For example, with no caller "pagesize", a row whose column
          // 3 holds "5000" stores "5000" under "pagesize".
          copyProperty(allProperties, properties.getField(0), props, properties.getField(0).toLowerCase(), properties.getField(3));
        }
      }

      // Extra names get a null default, so they appear in allProperties only when the caller
      // passed them.
      for (String name : extraProps) {
        copyProperty(allProperties, name, props, name.toLowerCase(), null);
      }

    }

    try
    {
      // Turns the prefix-stripped text into a connection string through JdbcUtil. Any failure from
      // here on is wrapped by the catch below.
      String configuration = JdbcUtil.resolveConnectionString(propertyString);

      // Produces key/value pairs whose values are Strings, as the cast in the loop requires.
      Hashtable connectionStringProps = ConnectionStringParser.parse(configuration);

      Enumeration e = connectionStringProps.keys();
      while (e.hasMoreElements()) {
        String key = (String)e.nextElement();
        // Values are trimmed, so a parsed value " bob " is stored as "bob". Keys are normalised
        // exactly as caller keys are above.
        String val = ((String)connectionStringProps.get(key)).trim();

        String normalizedName = key.replace(" ", "").toLowerCase();
        // The same "_persist_" exemption as for caller keys applies, so URL and Properties keys
        // land on identical table keys.
        if (!normalizedName.startsWith("_persist_")) {
          normalizedName = normalizedName.replace("_", "");
          if (validate) {
            validatePropertyName(knownProps, normalizedName.toLowerCase());
          }
        }
        // Written after the caller values and defaults, so URL values override both. For example,
        // "PageSize=100" in the URL replaces a caller "pagesize" of "500".
        allProperties.put(normalizedName, val);
        providerProperties.put(normalizedName, val);
      }

      // The check uses toString, so an empty string counts as missing. An "rtk" given in the URL
      // or caller Properties therefore keeps priority over runtimeKey.
      if ((runtimeKey != null) && ((allProperties.get("rtk") == null) || (allProperties.get("rtk").toString().isEmpty()))) {
        allProperties.put("rtk", runtimeKey);
      }

      // Applied after the URL loop, so it overrides any "DriverConfigOnly" value the URL carried.
      // The key is lower-cased to match the normalised form.
      if (isDriverConfig)
      {
        allProperties.put("DriverConfigOnly".toLowerCase(), "true");
      }

      // allProperties carries defaults and the runtime key; providerProperties carries only what
      // caller and URL supplied explicitly. The resolved connection string is passed alongside
      // both.
      ConnectionConfig config = ConnectionManager.getInstance().createConfig("JDBC Driver", configuration, allProperties, providerProperties);

      JIRAConnection conn = new JIRAConnection(config);
      // The session is obtained from the new connection, so it must be created before the driver
      // and URL are attached.
      ConnectionSession session = JdbcUtil.getSession(conn);
      // Receives the normalised caller Properties, not the merged table, followed by the URL
      // exactly as given, prefix included.
      session.attachDriver(this, props);
      session.setUrl(URL);

      return conn;
    }
    catch (Exception e) {
      // Every Exception raised inside the try, including SQLExceptions, goes through
      // JdbcUtil.toSQLException before reaching the caller.
      throw JdbcUtil.toSQLException(e);
    }
  }

  /**
   * Fixed version numbers reported through the Driver interface; neither URL nor properties affect
   * them.
   */
  @Override
  public int getMajorVersion()
  {
    return 26;
  }

  @Override
  public int getMinorVersion() {
    return 0;
  }

  /**
   * Builds the property list a tool shows when configuring a connection. For each entry the value
   * comes, in rising precedence, from the hard-coded default, from info under a lower-case key,
   * and from a pair parsed out of the URL. Product-prefixed URLs bypass all of that and report the
   * registry definitions instead.
   */
  @Override
  public DriverPropertyInfo[] getPropertyInfo(String URL, Properties info)
    throws SQLException
  {
    // A null info becomes an empty Properties, so each getProperty call below falls back to its
    // default.
    if (info == null) {
      info = new Properties();
    }

    // Unlike connect, this method strips neither "config:" nor "novalidation:", so such text stays
    // at the head of the string handed to the parser.
    String propertyString = "";

    // The length check sends a bare "jdbc:cdata:jira:" to the else branch, where no product prefix
    // matches and propertyString stays empty.
    if ((URL.toLowerCase().startsWith("jdbc:cdata:jira:")) && (URL.length() > "jdbc:cdata:jira:".length())) {
      propertyString = URL.substring("jdbc:cdata:jira:".length());
    } else if ((URL.toLowerCase().startsWith("jdbc:jira:")) && (URL.length() > "jdbc:jira:".length())) {
      propertyString = URL.substring("jdbc:jira:".length());
    } else {
      String lowercaseURL = URL.toLowerCase();

      for (int i = 1; i < productPrefixes.length; ++i) {
        String longPrefix = productPrefixes[i] + ":" + "jdbc:jira:";
        String shortPrefix = productPrefixes[i] + ":" + "jdbc:cdata:jira:";

        // Either prefix form selects the entry; the first matching entry wins.
        if ((lowercaseURL.startsWith(longPrefix)) || (lowercaseURL.startsWith(shortPrefix))) {
          // Returns at once with the registry rows, so info and the rest of the URL play no part
          // for product-prefixed URLs.
          return buildPropertyInfo(ProductRegistry.getDefinitions(productPrefixes[i]));
        }
      }

    }

    // Stays empty when the URL starts with neither prefix, leaving each entry at its info value or
    // default.
    Hashtable jdbcProps = new Hashtable();
    // Uses the same case-insensitive prefixes as the branches above, so a URL of exactly
    // "jdbc:jira:" still enters and parses the empty propertyString.
    if ((URL != null) && ((URL.toLowerCase().startsWith("jdbc:jira:")) || (URL.toLowerCase().startsWith("jdbc:cdata:jira:"))))
    {
      try
      {
        // Parse failures become an SQLException, so a malformed URL fails the whole call rather
        // than yielding defaults.
        jdbcProps = ConnectionStringParser.parse(JdbcUtil.resolveConnectionString(propertyString));
      }
      catch (Exception e) {
        throw JdbcUtil.toSQLException(e);
      }
    }

    // Keys lose their spaces and underscores and are lower-cased, as connect reads them, to match
    // the lower-case name each block looks up. For example, "AuthScheme=Basic" or
    // "Auth_Scheme=Basic" in the URL replaces the AuthScheme default.
    Hashtable jdbcAttributes = new Hashtable();
    Enumeration e = jdbcProps.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val = ((String)jdbcProps.get(key)).trim();

      // Each entry keeps the URL's own key spelling as its name, with required false and no
      // description. The matching block below relabels it but keeps the URL value.
      jdbcAttributes.put(key.replace(" ", "").replace("_", "").toLowerCase(), new ConnectionProperty(key, val, false, null, null));
    }

    // Entries are added in a fixed order, which is the order of the returned array. Parsed URL
    // keys that match none of the blocks below are dropped. The lower-case keys read below match
    // names in connect's knownProps set.
    List propertyInfos = new ArrayList();

    // Scratch variables reused by every block. Each block assigns all of them before use, so
    // nothing carries over from the block before.
    String propName;
    String propValue;
    String propDescription;
    String[] propChoices;
    boolean propRequired;
    String propKey;
    ConnectionProperty property;

    // AuthScheme defaults to "OAuth" unless info holds "authscheme". Its eight choices split into
    // an eight-element array and are reported. A URL key "AuthScheme" or "Auth_Scheme" replaces
    // the value.
    propName = "AuthScheme";
    propValue = info.getProperty("authscheme", "OAuth").toString();
    propDescription = "Specifies the authentication scheme used to connect to the Jira instance.";
    propChoices = "Anonymous,OAuth,PAT,APIToken,Basic,Crowd,Okta,LDAP".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    // Pattern repeated by every block. If the URL set this key, its ConnectionProperty object is
    // reused and its metadata overwritten, so the URL value outranks info and the default.
    // Otherwise a new entry takes the info value or the default.
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      // The length-one test covers both free-text fields and single-choice lists: "".split(",")
      // returns [""] of length 1, so free-text properties report null choices.
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // URL is the first required entry. required only sets the flag for tools; nothing here checks
    // that a value exists, so an empty default is still reported.
    propName = "URL";
    propValue = info.getProperty("url", "").toString();
    propDescription = "Specifies the URL to your Jira endpoint. It is typically the URL of your Atlassian instance, such as https://yoursitename.atlassian.net.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // User is required with an empty default. The closing loop reports its name as "User ", with a
    // trailing space. A URL "user=bob" supplies the value while the name is reset to "User".
    propName = "User";
    propValue = info.getProperty("user", "").toString();
    propDescription = "Specifies the authenticating user's user ID.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Password is required and read from info under "password" or from the URL. The value is
    // returned as plain text, and the closing loop adds the same trailing space as for User.
    propName = "Password";
    propValue = info.getProperty("password", "").toString();
    propDescription = "Specifies the authenticating user's password.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // APIToken is reported as required whatever AuthScheme holds, because this method does no
    // scheme-based filtering.
    propName = "APIToken";
    propValue = info.getProperty("apitoken", "").toString();
    propDescription = "The API Token used to authenticate the current user. This token is required for API access and is unique to the user.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // APITokenType defaults to "Basic", and "Basic,Bearer" gives two choices. A URL value outside
    // the choices, such as "Token", is still reported unchanged, since values are never checked
    // against choices here.
    propName = "APITokenType";
    propValue = info.getProperty("apitokentype", "Basic").toString();
    propDescription = "Specifies the format of the APIToken authentication. Supports Basic (default) and Bearer.";
    propChoices = "Basic,Bearer".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PAT is required with an empty default. Its key "pat" is used both for the info lookup and
    // for the normalised URL table.
    propName = "PAT";
    propValue = info.getProperty("pat", "").toString();
    propDescription = "The Personal Access Token (PAT) used to authenticate the current user. The PAT is an alternative to using passwords and is used for accessing resources within the Atlassian ecosystem, such as Jira or Confluence. This token provides a secure, token-based authentication method for API calls, eliminating the need to expose the user's password directly.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // APIVersion defaults to "REST_V2" with two choices. An info value is taken verbatim, so
    // "rest_v3" is reported in lower case rather than matched to "REST_V3".
    propName = "APIVersion";
    propValue = info.getProperty("apiversion", "REST_V2").toString();
    propDescription = "Specifies which version of the Jira REST API the driver uses when communicating with your Jira instance.";
    propChoices = "REST_V2,REST_V3".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSOLoginURL opens a run of optional free-text SSO entries, each with an empty default and
    // null choices.
    propName = "SSOLoginURL";
    propValue = info.getProperty("ssologinurl", "").toString();
    propDescription = "The identity provider's login URL.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSOProperties is carried as one string. Nothing here splits its value; only commas in the
    // propChoices literal matter, and that literal is empty.
    propName = "SSOProperties";
    propValue = info.getProperty("ssoproperties", "").toString();
    propDescription = "Additional properties required to connect to the identity provider, formatted as a semicolon-separated list.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSOExchangeURL is optional. A URL key "SSO_Exchange_URL" normalises to "ssoexchangeurl" and
    // fills this entry.
    propName = "SSOExchangeURL";
    propValue = info.getProperty("ssoexchangeurl", "").toString();
    propDescription = "The URL used for consuming the SAML response and exchanging it for service specific credentials.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSOAppName is optional. Its lookup key comes from toLowerCase on the name, so the name's
    // spelling decides which info key is read.
    propName = "SSOAppName";
    propValue = info.getProperty("ssoappname", "").toString();
    propDescription = "App Name used with SSO for IdPs that require it.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSOAppPassword is optional, unlike Password. The closing loop compares whole names, so this
    // entry gets no trailing space.
    propName = "SSOAppPassword";
    propValue = info.getProperty("ssoapppassword", "").toString();
    propDescription = "App Password used with SSO for IdPs that require it.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // InitiateOAuth defaults to "OFF" and reports three choices. Acting on the value is left to
    // the connection.
    propName = "InitiateOAuth";
    propValue = info.getProperty("initiateoauth", "OFF").toString();
    propDescription = "Specifies the process for obtaining or refreshing the OAuth access token, which maintains user access while an authenticated, authorized user is working.";
    propChoices = "OFF,REFRESH,GETANDREFRESH".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthVersion's default "2.0" and its two choices are strings, never parsed as numbers here.
    propName = "OAuthVersion";
    propValue = info.getProperty("oauthversion", "2.0").toString();
    propDescription = "Identifies the version of OAuth being used.";
    propChoices = "1.0,2.0".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthClientId is optional with an empty default; a value from the URL is trimmed text.
    propName = "OAuthClientId";
    propValue = info.getProperty("oauthclientid", "").toString();
    propDescription = "Specifies the client ID (also known as the consumer key) assigned to your custom OAuth application. This ID is required to identify the application to the OAuth authorization server during authentication.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthClientSecret is optional and returned as plain text in the value field, like the other
    // secret-bearing entries.
    propName = "OAuthClientSecret";
    propValue = info.getProperty("oauthclientsecret", "").toString();
    propDescription = "Specifies the client secret assigned to your custom OAuth application. This confidential value is used to authenticate the application to the OAuth authorization server. (Custom OAuth applications only.).";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthAccessToken is required. Together with OAuthAccessTokenSecret it is one of the seven
    // entries flagged required in this list.
    propName = "OAuthAccessToken";
    propValue = info.getProperty("oauthaccesstoken", "").toString();
    propDescription = "Specifies the OAuth access token used to authenticate requests to the data source. This token is issued by the authorization server after a successful OAuth exchange.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthAccessTokenSecret is required with an empty default. A URL key
    // "OAuth_Access_Token_Secret" fills it after normalisation.
    propName = "OAuthAccessTokenSecret";
    propValue = info.getProperty("oauthaccesstokensecret", "").toString();
    propDescription = "The OAuth access token secret for connecting using OAuth.";
    propChoices = "".split(",");
    propRequired = true;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Scope is optional free text; a URL value containing commas stays one string and does not
    // become choices.
    propName = "Scope";
    propValue = info.getProperty("scope", "").toString();
    propDescription = "Specifies the OAuth scopes that the application requests from Jira. Scopes define the level of access granted to the OAuth application.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // The escaped backslashes in this default become single backslashes in the value, and
    // "%APPDATA%" is reported literally because nothing here expands environment variables.
    propName = "OAuthSettingsLocation";
    propValue = info.getProperty("oauthsettingslocation", "%APPDATA%\\ExampleVendor\\JIRA Data Provider\\OAuthSettings.txt").toString();
    propDescription = "Specifies the location of the settings file where OAuth values are saved.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CallbackURL is optional with an empty default and null choices.
    propName = "CallbackURL";
    propValue = info.getProperty("callbackurl", "").toString();
    propDescription = "Identifies the URL users return to after authenticating to Jira via OAuth (Custom OAuth applications only).";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CloudId is optional; the value is taken as given and never validated here.
    propName = "CloudId";
    propValue = info.getProperty("cloudid", "").toString();
    propDescription = "The Cloud Id associated with the Atlassian site that has been authorized during the OAuth 2.0 authentication process. This unique identifier is assigned to the Atlassian site and is used for distinguishing different cloud instances when interacting with APIs or services within the Atlassian ecosystem.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthVerifier is optional. Its dependency on OAuthSettingsLocation is only stated in text;
    // this method does not enforce it.
    propName = "OAuthVerifier";
    propValue = info.getProperty("oauthverifier", "").toString();
    propDescription = "Specifies a verifier code returned from the OAuthAuthorizationURL . Used when authenticating to OAuth on a headless server, where a browser can't be launched. Requires both OAuthSettingsLocation and OAuthVerifier to be set.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // AuthToken is optional with an empty default; info key "authtoken".
    propName = "AuthToken";
    propValue = info.getProperty("authtoken", "").toString();
    propDescription = "The authentication token used to request and obtain the OAuth Access Token.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // AuthKey is optional with an empty default; info key "authkey".
    propName = "AuthKey";
    propValue = info.getProperty("authkey", "").toString();
    propDescription = "The authentication secret used to request and obtain the OAuth Access Token.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthRefreshToken is optional; a URL value overrides any info value as usual.
    propName = "OAuthRefreshToken";
    propValue = info.getProperty("oauthrefreshtoken", "").toString();
    propDescription = "Specifies the OAuth refresh token used to request a new access token after the original has expired.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthExpiresIn defaults to empty text, not "0", so a tool sees no value unless one is
    // supplied.
    propName = "OAuthExpiresIn";
    propValue = info.getProperty("oauthexpiresin", "").toString();
    propDescription = "Specifies the duration in seconds, of an OAuth Access Token's lifetime. The token can be reissued to keep access alive as long as the user keeps working.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // OAuthTokenTimestamp defaults to empty text; any supplied value is reported as a string
    // without parsing.
    propName = "OAuthTokenTimestamp";
    propValue = info.getProperty("oauthtokentimestamp", "").toString();
    propDescription = "Displays a Unix epoch timestamp in milliseconds that shows how long ago the current access token was created.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CertificateStoreType defaults to "USER". Its fifteen names split into a fifteen-element
    // choice array.
    propName = "CertificateStoreType";
    propValue = info.getProperty("certificatestoretype", "USER").toString();
    propDescription = "Specifies the type of certificate store used for Jira private application authentication.";
    // This choice list differs from the SSLClientCertType list further down, so each block's
    // literal is the only source of its own choices.
    propChoices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_BLOB,P10BFILE,SSHPUBLIC_KEY_FILE,PPKFILE,XMLFILE,XMLBLOB".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CertificateStore is optional free text with an empty default.
    propName = "CertificateStore";
    propValue = info.getProperty("certificatestore", "").toString();
    propDescription = "Specifies the certificate store used for Jira authentication. The certificate store contains the client certificate that is used to authenticate the client application with the service.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CertificateSubject is optional with an empty default, unlike SSLClientCertSubject, whose
    // default is "*".
    propName = "CertificateSubject";
    propValue = info.getProperty("certificatesubject", "").toString();
    propDescription = "Specifies the subject of the client certificate used for Jira private application authentication. The certificate subject is a Distinguished Name (DN) that identifies the certificate and is used during the SSL client authentication process. It helps locate the correct certificate in the store by matching the provided subject information.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CertificateStorePassword is optional and returned as plain text; its name is not "password",
    // so it gets no trailing space.
    propName = "CertificateStorePassword";
    propValue = info.getProperty("certificatestorepassword", "").toString();
    propDescription = "Specifies the password used to open the certificate store for authentication with Jira, if the certificate store is password-protected.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSLClientCert is optional free text with an empty default.
    propName = "SSLClientCert";
    propValue = info.getProperty("sslclientcert", "").toString();
    propDescription = "Specifies the TLS/SSL client certificate store for SSL Client Authentication (2-way SSL). This property works in conjunction with other SSL-related properties to establish a secure connection.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSLClientCertType defaults to "USER" with eighteen choices.
    propName = "SSLClientCertType";
    propValue = info.getProperty("sslclientcerttype", "USER").toString();
    propDescription = "Specifies the type of key store containing the TLS/SSL client certificate for SSL Client Authentication. Choose from a variety of key store formats depending on your platform and certificate source.";
    propChoices = "USER,MACHINE,PFXFILE,PFXBLOB,JKSFILE,JKSBLOB,PEMKEY_FILE,PEMKEY_BLOB,PUBLIC_KEY_FILE,PUBLIC_KEY_BLOB,SSHPUBLIC_KEY_FILE,SSHPUBLIC_KEY_BLOB,P7BFILE,PPKFILE,XMLFILE,XMLBLOB,BCFKSFILE,BCFKSBLOB".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSLClientCertPassword is optional; info key "sslclientcertpassword".
    propName = "SSLClientCertPassword";
    propValue = info.getProperty("sslclientcertpassword", "").toString();
    propDescription = "Specifes the password required to access the TLS/SSL client certificate store. Use this property if the selected certificate store type requires a password for access.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSLClientCertSubject defaults to "*" rather than empty text; this is the only wildcard
    // default in the list.
    propName = "SSLClientCertSubject";
    propValue = info.getProperty("sslclientcertsubject", "*").toString();
    propDescription = "Specifes the subject of the TLS/SSL client certificate to locate it in the certificate store.  Use a comma-separated list of distinguished name fields, such as CN=www.server.com, C=US. The wildcard * selects the first certificate in the store.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // SSLServerCert is optional free text with an empty default.
    propName = "SSLServerCert";
    propValue = info.getProperty("sslservercert", "").toString();
    propDescription = "Specifies the certificate to be accepted from the server when connecting using TLS/SSL.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallAutoDetect defaults to "False" with no choices, so this boolean-like entry reports
    // free text rather than true/false options.
    propName = "FirewallAutoDetect";
    propValue = info.getProperty("firewallautodetect", "False").toString();
    propDescription = "TBD.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallType defaults to "NONE" with four choices.
    propName = "FirewallType";
    propValue = info.getProperty("firewalltype", "NONE").toString();
    propDescription = "Specifies the protocol the provider uses to tunnel traffic through a proxy-based firewall.";
    propChoices = "NONE,TUNNEL,SOCKS4,SOCKS5".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallServer is optional with an empty default.
    propName = "FirewallServer";
    propValue = info.getProperty("firewallserver", "").toString();
    propDescription = "Identifies the IP address, DNS name, or host name of a proxy used to traverse a firewall and relay user queries to network resources.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallPort defaults to the string "0"; no numeric parsing or range check happens here.
    propName = "FirewallPort";
    propValue = info.getProperty("firewallport", "0").toString();
    propDescription = "Specifies the TCP port to be used for a proxy-based firewall.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallUser is optional with an empty default.
    propName = "FirewallUser";
    propValue = info.getProperty("firewalluser", "").toString();
    propDescription = "Identifies the user ID of the account authenticating to a proxy-based firewall.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // FirewallPassword is optional, returned as plain text, and not renamed by the closing loop.
    propName = "FirewallPassword";
    propValue = info.getProperty("firewallpassword", "").toString();
    propDescription = "Specifies the password of the user account authenticating to a proxy-based firewall.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyAutoDetect defaults to "False" with capital F; values are never normalised to one
    // casing here.
    propName = "ProxyAutoDetect";
    propValue = info.getProperty("proxyautodetect", "False").toString();
    propDescription = "Specifies whether the provider checks your system proxy settings for existing proxy server configurations, rather than using a manually specified proxy server.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyServer is optional with an empty default.
    propName = "ProxyServer";
    propValue = info.getProperty("proxyserver", "").toString();
    propDescription = "Identifies the hostname or IP address of the proxy server through which you want to route HTTP traffic.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyPort defaults to the string "80". A URL "ProxyPort=abc" would still be reported, since
    // values go unchecked.
    propName = "ProxyPort";
    propValue = info.getProperty("proxyport", "80").toString();
    propDescription = "Identifies the TCP port on your specified proxy server that has been reserved for routing HTTP traffic to and from the client.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyAuthScheme defaults to "BASIC" with five choices.
    propName = "ProxyAuthScheme";
    propValue = info.getProperty("proxyauthscheme", "BASIC").toString();
    propDescription = "Specifies the authentication method the provider uses when authenticating to the proxy server specified in the ProxyServer connection property.";
    propChoices = "BASIC,DIGEST,NONE,NEGOTIATE,NTLM".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyUser is optional with an empty default.
    propName = "ProxyUser";
    propValue = info.getProperty("proxyuser", "").toString();
    propDescription = "Provides the username of a user account registered with the proxy server specified in the ProxyServer connection property.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyPassword is optional; the closing loop leaves its name unchanged because it is not
    // exactly "password".
    propName = "ProxyPassword";
    propValue = info.getProperty("proxypassword", "").toString();
    propDescription = "Specifies the password of the user specified in the ProxyUser connection property.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxySSLType defaults to "AUTO" with four choices.
    propName = "ProxySSLType";
    propValue = info.getProperty("proxyssltype", "AUTO").toString();
    propDescription = "Specifies the SSL type to use when connecting to the proxy server specified in the ProxyServer connection property.";
    propChoices = "AUTO,ALWAYS,NEVER,TUNNEL".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ProxyExceptions is optional free text; its semicolon-separated content is not split here.
    propName = "ProxyExceptions";
    propValue = info.getProperty("proxyexceptions", "").toString();
    propDescription = "Specifies a semicolon-separated list of destination hostnames or IPs that are exempt from connecting through the proxy server set in the ProxyServer connection property.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // The reported name is "Logfile" in this casing, and the lookup key is "logfile".
    propName = "Logfile";
    propValue = info.getProperty("logfile", "").toString();
    propDescription = "Specifies the file path to the log file where the provider records its activities, such as authentication, query execution, and connection details.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Verbosity defaults to "1". The range given in the description is not enforced by this
    // method.
    propName = "Verbosity";
    propValue = info.getProperty("verbosity", "1").toString();
    propDescription = "Specifies the verbosity level of the log file, which controls the amount of detail logged. Supported values range from 1 to 5.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // LogModules is optional with an empty default.
    propName = "LogModules";
    propValue = info.getProperty("logmodules", "").toString();
    propDescription = "Specifies the core modules to include in the log file. Use a semicolon-separated list of module names. By default, all modules are logged.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // MaxLogFileSize defaults to the text "100MB", reported without conversion to a byte count.
    propName = "MaxLogFileSize";
    propValue = info.getProperty("maxlogfilesize", "100MB").toString();
    propDescription = "Specifies the maximum size of a single log file in bytes. For example, '10 MB'. When the file reaches the limit, the provider creates a new log file with the date and time appended to the name.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // MaxLogFileCount defaults to the text "-1"; this method never interprets it as a number.
    propName = "MaxLogFileCount";
    propValue = info.getProperty("maxlogfilecount", "-1").toString();
    propDescription = "Specifies the maximum number of log files the provider retains. When the limit is reached, the oldest log file is deleted to make space for a new one.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // As with OAuthSettingsLocation, this default path keeps "%APPDATA%" unexpanded and ends with
    // a single-backslash segment.
    propName = "Location";
    propValue = info.getProperty("location", "%APPDATA%\\ExampleVendor\\JIRA Data Provider\\Schema").toString();
    propDescription = "Specifies the location of a directory containing schema files that define tables, views, and stored procedures. Depending on your service's requirements, this may be expressed as either an absolute path or a relative path.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // BrowsableSchemas is optional; a comma list such as "A,B" stays the value and never becomes
    // choices.
    propName = "BrowsableSchemas";
    propValue = info.getProperty("browsableschemas", "").toString();
    propDescription = "Optional setting that restricts the schemas reported to a subset of all available schemas. For example, BrowsableSchemas=SchemaA,SchemaB,SchemaC .";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Tables is optional free text with an empty default.
    propName = "Tables";
    propValue = info.getProperty("tables", "").toString();
    propDescription = "Optional setting that restricts the tables reported to a subset of all available tables. For example, Tables=TableA,TableB,TableC .";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Views is optional free text with an empty default.
    propName = "Views";
    propValue = info.getProperty("views", "").toString();
    propDescription = "Optional setting that restricts the views reported to a subset of the available tables. For example, Views=ViewA,ViewB,ViewC .";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // AutoCache defaults to "False" with null choices.
    propName = "AutoCache";
    propValue = info.getProperty("autocache", "False").toString();
    propDescription = "Specifies whether the content of tables targeted by SELECT queries is automatically cached to the specified cache database.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CacheDriver is optional free text with an empty default.
    propName = "CacheDriver";
    propValue = info.getProperty("cachedriver", "").toString();
    propDescription = "The driver class of a JDBC driver. The specified driver is used to connect to the target database for all caching operations.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CacheConnection is optional. If the URL parser can carry a nested connection string in its
    // value, that string is reported as one value.
    propName = "CacheConnection";
    propValue = info.getProperty("cacheconnection", "").toString();
    propDescription = "Specifies the connection string for the specified cache database.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CacheLocation's default is another literal path with an unexpanded "%APPDATA%".
    propName = "CacheLocation";
    propValue = info.getProperty("cachelocation", "%APPDATA%\\ExampleVendor\\JIRA Data Provider").toString();
    propDescription = "Specifies the path to the cache when caching to a file.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CacheTolerance defaults to the string "600". Its dependency on AutoCache is only described,
    // not checked.
    propName = "CacheTolerance";
    propValue = info.getProperty("cachetolerance", "600").toString();
    propDescription = "Notes the tolerance, in seconds, for stale data in the specified cache database. Requires AutoCache to be set to True.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Offline defaults to "False" with null choices.
    propName = "Offline";
    propValue = info.getProperty("offline", "False").toString();
    propDescription = "Gets the data from the specified cache database instead of live Jira data.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // CacheMetadata defaults to "False" with null choices.
    propName = "CacheMetadata";
    propValue = info.getProperty("cachemetadata", "False").toString();
    propDescription = "Determines whether the provider caches table metadata to a file-based cache database.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // AcceptLanguage is optional with an empty default.
    propName = "AcceptLanguage";
    propValue = info.getProperty("acceptlanguage", "").toString();
    propDescription = "Set this property to send the Accept-Language request header in HTTP requests, which is used by servers to determine the preferred language for content delivery.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // BatchSize defaults to the string "0".
    propName = "BatchSize";
    propValue = info.getProperty("batchsize", "0").toString();
    propDescription = "Specifies the maximum number of rows included in each batch submitted during batch operations.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ConnectionLifeTime defaults to the string "0"; its lookup key is "connectionlifetime".
    propName = "ConnectionLifeTime";
    propValue = info.getProperty("connectionlifetime", "0").toString();
    propDescription = "Specifies the maximum lifetime of a connection in seconds. When the specified time elapses, the provider closes the connection.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ConnectOnOpen defaults to "False". Defaults for boolean-like entries mix "False" and
    // "false", and both are reported as written.
    propName = "ConnectOnOpen";
    propValue = info.getProperty("connectonopen", "False").toString();
    propDescription = "Specifies whether the provider establishes a connection to Jira immediately upon opening the connection. Set ConnectOnOpen to True if immediate connectivity verification is necessary.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ContinueOnParsingException defaults to lower-case "false".
    propName = "ContinueOnParsingException";
    propValue = info.getProperty("continueonparsingexception", "false").toString();
    propDescription = "Indicates the provider skips records or pages that cannot be parsed due to malformed JSON, and continues processing the remaining data.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ExcludeCustomColumns is optional with an empty default; its comma list is treated as one
    // value.
    propName = "ExcludeCustomColumns";
    propValue = info.getProperty("excludecustomcolumns", "").toString();
    propDescription = "A comma-separated list of custom field names to exclude from the column listing of the Issues table.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // IncludeCustomFields defaults to "false" with null choices.
    propName = "IncludeCustomFields";
    propValue = info.getProperty("includecustomfields", "false").toString();
    propDescription = "Indicates whether custom fields should be included in the column listing of the Issues table. When enabled, this option ensures that any custom fields added to the system are displayed as part of the issue metadata, providing a more comprehensive view of the issues.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // IncludeMetadataDescription defaults to "NONE" with two choices of mixed case, "NONE" and
    // "Columns", reported as written.
    propName = "IncludeMetadataDescription";
    propValue = info.getProperty("includemetadatadescription", "NONE").toString();
    propDescription = "Specifies whether custom field descriptions should be retrieved. Set this property to 'Columns' to retrieve descriptions for custom fields.";
    propChoices = "NONE,Columns".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // KeyColumnOperators defaults to "Server-Side". Splitting on commas keeps the hyphens, giving
    // two choices.
    propName = "KeyColumnOperators";
    propValue = info.getProperty("keycolumnoperators", "Server-Side").toString();
    propDescription = "Specifies how to handle logical and comparison operators applied to Id and Key columns when constructing JQL filters. This property helps manage cases where invalid Id or Key values in JQL filters might otherwise lead to errors or unexpected results, particularly on Jira Cloud.";
    propChoices = "Server-Side,Client-Side".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // MaxRows defaults to the text "-1", kept as text.
    propName = "MaxRows";
    propValue = info.getProperty("maxrows", "-1").toString();
    propDescription = "Specifies the maximum number of rows returned for queries that do not include either aggregation or GROUP BY.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // MaxThreads defaults to the string "2".
    propName = "MaxThreads";
    propValue = info.getProperty("maxthreads", "2").toString();
    propDescription = "Specifies the number of concurrent requests that can be issued simultaneously. This property allows for the execution of multiple requests at the same time, which can improve overall performance by utilizing system resources more efficiently.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Other is optional free text with an empty default.
    propName = "Other";
    propValue = info.getProperty("other", "").toString();
    propDescription = "Specifies advanced connection properties for specialized scenarios. Use this property only under the guidance of our Support team to address specific issues.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // The reported name is "Pagesize", and its default is the string "5000".
    propName = "Pagesize";
    propValue = info.getProperty("pagesize", "5000").toString();
    propDescription = "Specifies the maximum number of records per page the provider returns when requesting data from Jira.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PoolIdleTimeout defaults to "60". The UseConnectionPooling requirement is only stated in the
    // description.
    propName = "PoolIdleTimeout";
    propValue = info.getProperty("poolidletimeout", "60").toString();
    propDescription = "Specifies the maximum idle time, in seconds, that a connection can remain in the pool before being closed.  Requires UseConnectionPooling=True.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PoolMaxSize defaults to "100" and PoolMinSize to "1". Nothing here checks that the minimum
    // stays below the maximum.
    propName = "PoolMaxSize";
    propValue = info.getProperty("poolmaxsize", "100").toString();
    propDescription = "Specifies the maximum number of connections allowed in the connection pool.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PoolMinSize defaults to the string "1".
    propName = "PoolMinSize";
    propValue = info.getProperty("poolminsize", "1").toString();
    propDescription = "Specifies the minimum number of connections to be maintained in the connection pool at all times.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PoolWaitTime defaults to the string "60".
    propName = "PoolWaitTime";
    propValue = info.getProperty("poolwaittime", "60").toString();
    propDescription = "Specifies the maximum number of seconds a connection request waits for an available connection in the pool. If the wait exceeds this time, an error is returned.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // PseudoColumns is optional. Its "Table=Column;..." text is a single value here.
    propName = "PseudoColumns";
    propValue = info.getProperty("pseudocolumns", "").toString();
    propDescription = "Specifies the pseudocolumns to expose as table columns, expressed as a string in the format 'TableName=ColumnName;TableName=ColumnName'.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // RateLimitTimeout defaults to the string "120".
    propName = "RateLimitTimeout";
    propValue = info.getProperty("ratelimittimeout", "120").toString();
    propDescription = "Specifies the maximum amount of time, in seconds, the provider waits and retries requests after a Jira API Rate Limit has been reached before failing the operation.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // The reported name is "Readonly", with default "false".
    propName = "Readonly";
    propValue = info.getProperty("readonly", "false").toString();
    propDescription = "Toggles read-only access to Jira from the provider.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ReturnHTMLValues defaults to "false" with null choices.
    propName = "ReturnHTMLValues";
    propValue = info.getProperty("returnhtmlvalues", "false").toString();
    propDescription = "Indicates whether renderable fields should return their rendered (HTML-formatted) values instead of the raw field values.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // ReturnIssuesDetails defaults to "false" with null choices.
    propName = "ReturnIssuesDetails";
    propValue = info.getProperty("returnissuesdetails", "false").toString();
    propDescription = "Indicates whether the Comments and Attachments aggregate columns are exposed directly on the Issues table.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // RTK is reported only from info or the URL. runtimeKey is applied by connect alone, so this
    // entry shows empty text even when runtimeKey is set.
    propName = "RTK";
    propValue = info.getProperty("rtk", "").toString();
    propDescription = "Specifies the runtime key for licensing the provider. If unset or invalid, the provider defaults to the standard licensing method. This property is only required in environments where the standard licensing method is unsupported or requires a runtime key.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Timeout defaults to the string "60".
    propName = "Timeout";
    propValue = info.getProperty("timeout", "60").toString();
    propDescription = "Specifies the maximum time, in seconds, that the provider waits for a server response before throwing a timeout error.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Timezone is optional with an empty default.
    propName = "Timezone";
    propValue = info.getProperty("timezone", "").toString();
    propDescription = "Specifies the timezone of the Jira instance.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // UseConnectionPooling defaults to "False".
    propName = "UseConnectionPooling";
    propValue = info.getProperty("useconnectionpooling", "False").toString();
    propDescription = "Enables the connection pooling feature, which allows the provider to reuse existing connections instead of creating new ones for each request.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // UseDefaultOrderBy defaults to "true", one of the few boolean-like entries with a true
    // default.
    propName = "UseDefaultOrderBy";
    propValue = info.getProperty("usedefaultorderby", "true").toString();
    propDescription = "Indicates whether the Issues (and related child tables) are automatically sorted by their primary keys if no other ordering is specified in the query. This helps ensure consistent sorting of results and prevents duplicate records from appearing in the output.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // UseDisplayNames defaults to "true" with null choices.
    propName = "UseDisplayNames";
    propValue = info.getProperty("usedisplaynames", "true").toString();
    propDescription = "Indicates whether the display names for custom fields should be used instead of their corresponding API names. When enabled, this option causes Jira to use user-friendly display names for custom fields in the UI or API responses, making it easier for users to interpret the data.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // UserDefinedViews is optional. Its file path value is reported without checking that the file
    // exists.
    propName = "UserDefinedViews";
    propValue = info.getProperty("userdefinedviews", "").toString();
    propDescription = "Specifies a filepath to a JSON configuration file that defines custom views. The provider automatically detects and uses the views specified in this file.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // UseSimpleNames is the last entry and defaults to "False".
    propName = "UseSimpleNames";
    propValue = info.getProperty("usesimplenames", "False").toString();
    propDescription = "Specifies whether or not simple names should be used for tables and columns.";
    propChoices = "".split(",");
    propRequired = false;
    propKey = propName.toLowerCase();
    if (jdbcAttributes.containsKey(propKey)) {
      property = (ConnectionProperty)jdbcAttributes.get(propKey);
      property.description = propDescription;
      property.name = propName;
      property.required = propRequired;
      property.choices = (propChoices.length == 1 ? null : propChoices);
    } else {
      property = new ConnectionProperty(propName, propValue, propRequired, propDescription, propChoices.length == 1 ? null : propChoices);
    }
    propertyInfos.add(property);

    // Converts each collected entry into a DriverPropertyInfo, keeping the order of propertyInfos.
    List driverPropertyInfos = new ArrayList();
    for (int i = 0; i < propertyInfos.size(); i++) {
      ConnectionProperty current = (ConnectionProperty)propertyInfos.get(i);
      String name = current.name;

      // Only "User" and "Password", matched ignoring case, get a trailing space, so they are
      // reported as "User " and "Password ". Every other name passes through unchanged.
      if (name.equalsIgnoreCase("user"))
        name = name + " ";
      else if (name.equalsIgnoreCase("password")) {
        name = name + " ";
      }
      driverPropertyInfos.add(createPropertyInfo(name, current.value, current.required, current.description, current.choices));
    }

    // A zero-length array argument makes toArray allocate a DriverPropertyInfo array of the right
    // size; the cast is needed because the list is raw.
    return (DriverPropertyInfo[])driverPropertyInfos.toArray(new DriverPropertyInfo[0]);
  }

  /**
   * Maps each row remaining in the cursor to a DriverPropertyInfo. Column 0 is the name, 3 the
   * value, 5 the description and 4 the choices; column 6 sets required when it reads "true" in any
   * case. Rows already consumed by an earlier next() are not revisited.
   */
  private DriverPropertyInfo[] buildPropertyInfo(PropertyDefinitions groups) {
    List driverPropertyInfos = new ArrayList();
    while (groups.next()) {
      // Choices are split only when column 4 contains a comma. "A,B" gives two choices, while a
      // lone "A" or empty text gives null, matching the length-one rule of the hard-coded list.
      String choices = groups.getField(4);
      driverPropertyInfos.add(createPropertyInfo(groups.getField(0), groups.getField(3), groups.getField(6).equalsIgnoreCase("true"), groups.getField(5), choices.indexOf(",") > -1 ? choices.split(",") : null));
    }

    // A pre-sized array gives the same result as the zero-length form used in getPropertyInfo.
    return (DriverPropertyInfo[])driverPropertyInfos.toArray(new DriverPropertyInfo[driverPropertyInfos.size()]);
  }

  /**
   * Copies one value from props into table under propertyName, which is both the lookup key and
   * the stored key. If props lacks it, the given default is stored instead, and a null default
   * stores nothing. For example, with no "maxrows" in props and value "-1", table gets "-1"; with
   * "maxrows"="10" present, table gets "10".
   */
  private static void copyProperty(Hashtable table, String name, Properties props, String propertyName, String value) {
    Object obj = props.get(propertyName);

    // The comparison ignores case, so the lower-cased "customizedlog" from the extra list matches.
    // That entry keeps the caller's object itself, whatever its type, and never receives a
    // default.
    if (CoreUtil.equalsIgnoreCase("CustomizedLog", propertyName)) {
      if (props.containsKey(propertyName))
      {
        table.put(propertyName, obj);
      }
    }
    else if ((obj instanceof InputStream))
      table.put(propertyName, obj);
    else if (props.containsKey(propertyName))
      table.put(propertyName, obj.toString());
    else if (value != null)
      table.put(propertyName, value);
  }

  /**
   * Called only for product-prefixed connects, where obj comes from a Properties entry and so is
   * non-null. A stream is stored as itself; any other object becomes its toString text, so an
   * Integer 5 is stored as "5".
   */
  private static void putValue(Hashtable table, String name, Object obj) {
    if ((obj instanceof InputStream))
      table.put(name, obj);
    else
      table.put(name, obj.toString());
  }

  /**
   * Constructs the DriverPropertyInfo with a null value, then assigns value, required, description
   * and choices. A null value stays null and null choices stay null.
   */
  private DriverPropertyInfo createPropertyInfo(String name, String value, boolean required, String description, String[] choices)
  {
    DriverPropertyInfo info = new DriverPropertyInfo(name, null);
    info.value = (value == null ? null : value.toString());
    info.required = required;
    info.description = description;
    info.choices = choices;
    return info;
  }

  /**
   * Reports false, so this driver does not claim full JDBC compliance to tools that check.
   */
  @Override
  public boolean jdbcCompliant() {
    return false;
  }

  /**
   * Throws SQLFeatureNotSupportedException on every call, so callers seeking a parent Logger must
   * handle that exception.
   */
  @Override
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("Not supported yet.");
  }

  /**
   * Inner, non-static class, so each instance needs an enclosing JiraDriver, which getPropertyInfo
   * supplies. Its fields are public and mutable so that an entry parsed from the URL can be
   * relabelled in place.
   */
  class ConnectionProperty
  {
    public String name;
    public String value;
    public boolean required;
    public String description;
    public String[] choices;

    /**
     * Stores the arguments as given; c is null for free-text properties and d is null for entries
     * parsed from the URL until a block relabels them.
     */
    public ConnectionProperty(String n, String v, boolean r, String d, String[] c)
    {
      this.name = n;
      this.value = v;
      this.required = r;
      this.description = d;
      this.choices = c;
    }
  }
}

/*
 * Wraps a JDBC ResultSetMetaData so that each interface call is forwarded to the held instance
 * between ExecutionScope.enter() and scope.close(). Every forwarding method follows one template:
 * enter a scope, call the wrapped method with the same argument, record any throwable, and close
 * the scope in finally. If the call failed, a close failure is attached to the original error as
 * suppressed. getImpl and isProxyFor from JdbcProxy read the wrapped object directly without
 * opening a scope. The wrapped reference is the only state kept, so nothing is cached and each
 * call reaches the underlying metadata.
 */
package SolviVan;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

// Delegates every call to the wrapped metadata inside an execution scope.
public class MetaDataWrapper implements JdbcProxy, ResultSetMetaData {
   /**
    * Set once in the constructor and never replaced. A null here is accepted and shows up as a
    * NullPointerException on the first forwarded call, raised inside the scope, which is still
    * closed.
    */
   private final ResultSetMetaData metaData;

   public MetaDataWrapper(ResultSetMetaData metaData) {
      this.metaData = metaData;
   }

   @Override
   public <T> T getImpl() {
      // Unchecked cast: T is erased, so a wrong type choice fails only with a ClassCastException
      // where the caller assigns the result.
      return (T) this.metaData;
   }

   @Override
   public boolean isProxyFor(Class<?> type) {
      // Tests the wrapped object rather than this wrapper, so the answer depends only on the
      // delegate's class. A null type throws NullPointerException.
      return type.isInstance(this.metaData);
   }

   @Override
   public int getColumnCount() throws SQLException {
      // Entered before the delegate call so the scope covers it. A null scope is tolerated and
      // simply skips the close in finally.
      ExecutionScope scope = ExecutionScope.enter();
      // Remembers the in-flight throwable so the finally block can tell the failure path from the
      // normal one.
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.getColumnCount();
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            // On failure a close error must not replace the delegate's exception, so it is
            // attached as suppressed and the original propagates.
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               // On success a close failure is not caught. It propagates in place of the result,
               // so the caller sees the close error and gets no value.
               scope.close();
            }
         }

      }

      // Reached only when both the delegate call and scope.close() completed normally.
      return result;
   }

   @Override
   public boolean isAutoIncrement(int column) throws SQLException {
      // Uses the same scope template as getColumnCount. The column index is forwarded unchanged,
      // so any check of the 1-based JDBC range is left to the wrapped metadata.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isAutoIncrement(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isCaseSensitive(int column) throws SQLException {
      // The boolean comes straight from the delegate. An invalid column surfaces as the delegate's
      // SQLException, with any scope-close error suppressed on it.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isCaseSensitive(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isSearchable(int column) throws SQLException {
      // Each call gets its own scope, so reading several metadata properties in a row enters and
      // closes one scope per call, not one for the batch.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isSearchable(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isCurrency(int column) throws SQLException {
      // No default is substituted: whatever the delegate answers or throws is what the caller
      // receives.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isCurrency(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public int isNullable(int column) throws SQLException {
      // The int is passed through as-is, so it carries columnNoNulls, columnNullable or
      // columnNullableUnknown exactly as the driver reports them.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.isNullable(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isSigned(int column) throws SQLException {
      // Forwarded within the same enter/close pairing. An exception from the delegate still closes
      // the scope before it propagates.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isSigned(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public int getColumnDisplaySize(int column) throws SQLException {
      // Returns the driver's width without adjustment, so a zero or negative value is not
      // corrected here.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.getColumnDisplaySize(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getColumnLabel(int column) throws SQLException {
      // Label and name are separate delegate calls, so any difference between them comes only from
      // the driver. A null string is passed back unchanged.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getColumnLabel(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getColumnName(int column) throws SQLException {
      // Forwarded like getColumnLabel. The wrapper does not fall back from one to the other when
      // either is null.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getColumnName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getSchemaName(int column) throws SQLException {
      // Whatever string the driver returns, including null, is passed back without normalisation.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getSchemaName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public int getPrecision(int column) throws SQLException {
      // Precision and scale are separate delegate calls, each with its own scope, so reading both
      // for one column costs two scope entries.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.getPrecision(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public int getScale(int column) throws SQLException {
      // The scale is returned exactly as the driver reports it and is not checked against
      // getPrecision.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.getScale(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getTableName(int column) throws SQLException {
      // Forwarded unchanged. For computed columns the driver's answer, whatever it is, reaches the
      // caller as-is.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getTableName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getCatalogName(int column) throws SQLException {
      // Follows the same template. A close failure after a successful call replaces the returned
      // name with the exception.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getCatalogName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public int getColumnType(int column) throws SQLException {
      // The int is a java.sql.Types code as the driver reports it. No mapping to another type
      // system happens here.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      int result;
      try {
         result = this.metaData.getColumnType(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getColumnTypeName(int column) throws SQLException {
      // Returns the driver's own type name. It is not derived from getColumnType, so the two can
      // differ if the driver reports them differently.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getColumnTypeName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isReadOnly(int column) throws SQLException {
      // The three writability checks (isReadOnly, isWritable, isDefinitelyWritable) are
      // independent delegate calls. No answer is derived from another, so inconsistent driver
      // answers pass through.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isReadOnly(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isWritable(int column) throws SQLException {
      // Forwarded as-is, with no cross-check against isReadOnly for the same column.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isWritable(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isDefinitelyWritable(int column) throws SQLException {
      // Forwarded as-is. A true here is only as reliable as the wrapped driver's answer.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isDefinitelyWritable(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public String getColumnClassName(int column) throws SQLException {
      // Returns the driver's fully qualified class name string without loading or checking the
      // class.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      String result;
      try {
         result = this.metaData.getColumnClassName(column);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public <T> T unwrap(Class<T> type) throws SQLException {
      // Unlike getImpl, this goes through a scope and asks the wrapped metadata. This path
      // therefore returns only what the delegate's unwrap returns, and a type the delegate cannot
      // unwrap yields its SQLException.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      T result;
      try {
         result = this.metaData.unwrap(type);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }

   @Override
   public boolean isWrapperFor(Class<?> type) throws SQLException {
      // Answers for the wrapped metadata only, so it can disagree with isProxyFor, which is a
      // plain isInstance check that never consults the delegate's own wrapping chain.
      ExecutionScope scope = ExecutionScope.enter();
      Throwable failure = null;

      boolean result;
      try {
         result = this.metaData.isWrapperFor(type);
      } catch (Throwable e) {
         failure = e;
         throw e;
      } finally {
         if (scope != null) {
            if (failure != null) {
               try {
                  scope.close();
               } catch (Throwable closeError) {
                  failure.addSuppressed(closeError);
               }
            } else {
               scope.close();
            }
         }

      }

      return result;
   }
}

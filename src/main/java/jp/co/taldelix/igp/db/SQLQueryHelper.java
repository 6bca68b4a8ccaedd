/*
 * Declares a public class that has no members.
 */
package jp.co.taldelix.igp.db;

public class SQLQueryHelper {

}

package jp.co.taldelix.igp.db;

/**
 * データベース接続用クラス
 */
public class DBConnection {
}

package jp.co.taldelix.igp.db;

/**
 * Column description defaulting to empty name, type and default, not a primary key.
 */
public class DBTableColumnInfo {

	// カラム名
	private String name = "";

	// カラムの型
	private String type = "";

	// デフォルト値
	private String defaultValue = "";

	// Primary KEY
	private boolean primaryKey = false;

}

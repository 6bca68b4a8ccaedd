/*
 * Holds a generic Type captured either from an anonymous subclass's type argument or from a Type
 * or Class passed to get(). Each constructor canonicalizes the type through Types, then derives
 * the raw class and caches the hash once. equals compares captured types with Types.equal,
 * hashCode returns the cached value, and toString delegates to Types.typeToString.
 */
package com.qualefen.itembox.sdk.types;

import com.qualefen.itembox.sdk.internal.util.Preconditions;
import com.qualefen.itembox.sdk.internal.util.Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 汎用型を保持するラッパクラスです。
 */
public class TypeToken<T> {

	/**
	 * 汎用型の<code>Class</code>表現です。
	 */
	private Class rawType;

	/**
	 * 捕捉された型です。
	 */
	private Type type;

	/**
	 * ハッシュ値です。
	 */
	private int hash;

	/**
	 * スーパークラスの型引数から型を取得するコンストラクタです。
	 */
	protected TypeToken() {
		final Type superClass = this.getClass().getGenericSuperclass();
		// A subclass written without a type argument has a plain Class as its generic superclass,
		// so there is no type to capture.
		if (superClass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		// For new TypeToken<List<String>>() {}, argument 0 is List<String>.
		this.type = Types.canonicalize(((ParameterizedType) superClass)
				.getActualTypeArguments()[0]);
		this.rawType = Types.getRawType(this.type);
		this.hash = this.type.hashCode();
	}

	private TypeToken(final Type type) {
		this.type = Types.canonicalize((Type) Preconditions.checkNotNull(type));
		this.rawType = Types.getRawType(this.type);
		this.hash = this.type.hashCode();
	}

	public static TypeToken get(final Class clazz) {
		return new TypeToken(clazz);
	}

	public static TypeToken get(final Type type) {
		return new TypeToken(type);
	}

	/**
	 * 汎用型の<code>Class</code>表現を取得します。
	 * 
	 * @return 汎用型の<code>Class</code>表現
	 */
	public final Class getRawType() {
		return this.rawType;
	}

	public final Type getType() {
		return this.type;
	}

	@Override
	public final boolean equals(final Object o) {
		return (o instanceof TypeToken)
				&& Types.equal(this.type, ((TypeToken) o).type);
	}

	@Override
	public final int hashCode() {
		return this.hash;
	}

	@Override
	public final String toString() {
		return Types.typeToString(this.type);
	}

}

/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package jp.co.taldelix.igp;

public interface IGPEventListener {
}

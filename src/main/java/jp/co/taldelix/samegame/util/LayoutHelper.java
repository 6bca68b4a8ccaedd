/*
 * Declares an empty layout utility class with no members.
 */
package jp.co.taldelix.samegame.util;

public class LayoutHelper {}

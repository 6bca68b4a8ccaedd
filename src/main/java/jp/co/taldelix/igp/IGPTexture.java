/*
 * Declares a package-private class that has no members.
 */
package jp.co.taldelix.igp;

class IGPTexture {

}

/* Stand-in for com.baijiahulian.jockeyjs (not served): only the members this project calls. */
package com.baijiahulian.jockeyjs;

/**
 * The JS bridge of a web page; the project uses it only as a type so far.
 */
public interface Jockey {
}

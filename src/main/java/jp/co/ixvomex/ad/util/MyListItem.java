package jp.co.ixvomex.ad.util;

import java.util.HashMap;

/**
 * One network's parameters, each stored as a string under its name.
 */
public class MyListItem extends HashMap<String, String> {
}

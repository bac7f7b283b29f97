/*
 * Holds the amount and product name of one purchase.
 */
package com.yi.daibird;

class FeifanPayParam {
	long money;
	String productName;
}

/*
 * Empty public class with no fields or methods.
 */
package com.umeng.socialize.view.action;

public class EmptyView {
}

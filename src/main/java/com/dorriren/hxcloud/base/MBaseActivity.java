package com.dorriren.hxcloud.base;

/** Base of the list and settings screens; the same helpers as BaseActivityHX. */
public class MBaseActivity extends BaseActivityHX {
}

package com.intuit.sdp;

/**
 * One row of the navigation drawer. NavigationDrawerAdapter draws each row from its position, so
 * the item carries nothing.
 */
public class NavDrawerItem {
}

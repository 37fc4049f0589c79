package com.intuit.sdp.menu;

import java.util.List;

/**
 * Gson target of a server reply that holds rows in "data".
 */
public class MenuItem {
    /**
     * Stays null when the reply has no "data" key.
     */
    public List<MenuItem_> data;
}
